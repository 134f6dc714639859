/*
 * Static helpers for Android screens: typed view lookup, running work later on the main thread,
 * and opening web pages through whatever app handles a VIEW intent. The developer-apps and privacy
 * pages both go through gotoWebsite.
 */
package com.evtaren.app.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class AppHelper {

    public static final String MY_APPS_URL = "https://play.google.com/store/apps/developer?id=YOUR_DEVELOPER_ID";
    public static final String PRIVACY_STATEMENT_URL = "https://YOUR_PRIVACY_STATEMENT_URL";

    /**
     * Bound to the main looper, so posted tasks run on the main thread whatever thread posts them;
     * one Handler serves every call.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppHelper() {
    }

    public static <T extends View> T findById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static <T extends View> T findById(View view, int id) {
        return view.findViewById(id);
    }

    public static void runOnMainThreadDelayed(Context context, long delayMillis, Runnable task) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void gotoWebsite(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs a new task, or Android
        // refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void gotoMyApps(Context context) {
        gotoWebsite(context, MY_APPS_URL);
    }

    public static void showPrivacyStatement(Context context) {
        gotoWebsite(context, PRIVACY_STATEMENT_URL);
    }
}
