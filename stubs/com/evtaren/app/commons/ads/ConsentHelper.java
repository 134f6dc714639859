// Stand-in for the maker's ad-consent wrapper: no consent form; the answer is always "not consented".
package com.evtaren.app.commons.ads;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.commons.functional.Consumer;

public class ConsentHelper {

    public final Activity activity;
    public final String appName;

    public ConsentHelper(Activity activity, String appName) {
        this.activity = activity;
        this.appName = appName;
    }

    public void onCreate(Consumer<Boolean> onConsent) {
        onConsent.accept(false);
    }

    public void changeConsent() {
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage("No consent form in this build: ads stay non-personalised.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
