package com.evtaren.app.commons;

import android.content.Context;

/**
 * Base of an app's preferences, handed to the ads helpers as the app's settings store.
 */
public abstract class AbstractPreferences {

    public AbstractPreferences(Context context) {
    }
}
