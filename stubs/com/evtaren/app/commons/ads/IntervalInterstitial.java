// Stand-in for the maker's ad wrappers: interstitials, none shown.
package com.evtaren.app.commons.ads;

import android.app.Activity;

import com.evtaren.app.commons.AbstractPreferences;

public class IntervalInterstitial {

    public IntervalInterstitial(Activity activity, AbstractPreferences preferences, boolean enabled, String adUnitId) {
    }
}
