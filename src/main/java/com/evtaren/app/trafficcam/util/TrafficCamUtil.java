/*
 * Loads remote camera images into ImageViews with Picasso, and switches an optional hidden view
 * and progress wheel around each load; it also has small helpers for the toolbar and the theme.
 * loadCameraImage drops null or empty URLs and trims the rest before loadImage runs. loadImage
 * reads the shared loadTimes map, keyed by URL, to decide whether to bypass Picasso's memory and
 * network caches. It records the time of each successful load back into that map. The map is a
 * plain HashMap shared by every caller.
 */
package com.evtaren.app.trafficcam.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;

import java.util.HashMap;
import java.util.Map;

public class TrafficCamUtil {

    public static final String TAG = "TrafficCamUtil";

    /**
     * Holds the time in epoch milliseconds of the last successful load for each URL; it is written
     * only in the success callback.
     */
    public static final Map<String, Long> loadTimes = new HashMap<>();

    /**
     * Public and not final, so any code can change the theme that setTheme applies.
     */
    public static int DEFAULT_THEME = R.style.Theme_Dark;

    public static Map getLoadTimes() {
        return loadTimes;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * hiddenView is made invisible for the whole load and shown again only on success; on error it
     * is only enabled, so it stays invisible.
     */
    public static void loadImage(Context context, @NonNull final String url, @NonNull final ImageView imageView, final View hiddenView, final ProgressWheel progressWheel,
            final Runnable onLoaded) {

        if (hiddenView != null) {
            hiddenView.setVisibility(View.INVISIBLE);
        }
        final long startTime = System.currentTimeMillis();

        // RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory but drops
        // the alpha channel.
        RequestCreator requestCreator = Picasso.get().load(url).placeholder(R.drawable.placeholder).config(Bitmap.Config.RGB_565);
        // A URL that has never loaded successfully has no entry, so it keeps Picasso's default
        // cache policies. Example: last load at t=100000 ms; a request at t=170000 gives 70000 >
        // 60000, so both caches are skipped, while a request at t=150000 may still be served from
        // cache.
        Long lastLoaded = loadTimes.get(url);
        if (lastLoaded != null) {
            long now = System.currentTimeMillis();
            // Bypass the caches once the last successful load is more than a minute old
            if (now - lastLoaded > 60000L) {
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE);
            }
        }

        requestCreator.into(imageView, new Callback() {
            public void onSuccess() {
                if (progressWheel != null) {
                    progressWheel.setVisibility(View.GONE);
                }
                imageView.setVisibility(View.VISIBLE);

                if (hiddenView != null) {
                    hiddenView.setVisibility(View.VISIBLE);
                }
                // The timestamp is taken when the image arrives, not when the request starts, so
                // the one-minute window counts from completion.
                loadTimes.put(url, System.currentTimeMillis());
                Log.i(TrafficCamUtil.getTag(), "123456: time taken: " + (System.currentTimeMillis() - startTime) + " ms.");
                if (onLoaded != null) {
                    // onLoaded runs only on success; on error the caller gets no callback.
                    onLoaded.run();
                }
            }

            public void onError(Exception exception) {
                Log.e(TrafficCamUtil.getTag(), "onError: ", exception);
                // The error drawable replaces the placeholder, and the image view's visibility is
                // left unchanged.
                imageView.setImageResource(R.drawable.loading_error);
                if (progressWheel != null) {
                    progressWheel.setVisibility(View.GONE);
                }
                if (hiddenView != null) {
                    hiddenView.setEnabled(true);
                }
            }
        });
    }

    public static CamApplication getCamApp(Context context) {
        // Throws ClassCastException if the application object is not a CamApplication.
        return (CamApplication) context.getApplicationContext();
    }

    public static void loadCameraImage(Context context, ImageView imageView, View hiddenView,
            ProgressWheel progressWheel, String url, Runnable onLoaded) {
        if (url == null) {
            return;
        }

        // A URL made only of whitespace passes this check and reaches loadImage as an empty string
        // after trimming.
        if (url.length() == 0) {
            return;
        }

        loadImage(context, url.trim(), imageView, hiddenView, progressWheel, onLoaded);
    }

    public static Toolbar setSupportToolbar(AppCompatActivity baseActivity) {
        Toolbar toolbar = baseActivity.findViewById(R.id.toolbar);
        // A layout without R.id.toolbar returns null, and no action bar is set.
        if (toolbar != null) {
            baseActivity.setSupportActionBar(toolbar);
        }
        return toolbar;
    }

    public static void setTheme(AppCompatActivity baseActivity) {
        // Must run before the activity inflates its content, or the inflated views will not use
        // the theme.
        baseActivity.setTheme(DEFAULT_THEME);
    }
}
