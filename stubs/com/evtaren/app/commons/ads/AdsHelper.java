// Stand-in for the maker's ad wrappers: no ads are loaded; leaving the app just finishes the activity.
package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.content.Context;

import com.evtaren.app.commons.AbstractPreferences;
import com.google.android.gms.ads.AdRequest;

public class AdsHelper {

    public final Activity activity;

    public AdsHelper(Activity activity) {
        this.activity = activity;
    }

    public static void initAppUnit(Activity activity) {
    }

    public static AdsHelper create(Activity activity, AbstractPreferences preferences, boolean banner, boolean interstitial, ExitDialog exitDialog) {
        return new AdsHelper(activity);
    }

    public static AdRequest createAdRequest(Context context) {
        return new AdRequest();
    }

    /** Without the consent SDK the user's region is unknown. */
    public static boolean isLocationEeaOrUnknown() {
        return true;
    }

    public void init2(BannerAdsContainer container, String bannerAdUnitId) {
    }

    public void showAdsBeforeExit() {
        activity.finish();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
