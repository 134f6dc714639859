// Stand-in for the maker's ad wrappers: an exit dialog that would alternate ads.
package com.evtaren.app.commons.ads;

import android.app.Activity;

public class AlternatingExitDialog extends ExitDialog {

    public static AlternatingExitDialog usingSharedAdsId(Activity activity, boolean showAds) {
        return new AlternatingExitDialog();
    }
}
