// Stand-in for the maker's ad wrappers: app-open ads, none shown.
package com.evtaren.app.commons.ads;

import android.app.Application;

import com.evtaren.app.commons.AbstractPreferences;

public class AppOpenManager {

    public static AppOpenManager create(Application application, String adUnitId, AbstractPreferences preferences) {
        return new AppOpenManager();
    }
}
