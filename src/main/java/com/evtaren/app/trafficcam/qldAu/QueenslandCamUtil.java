/*
 * Parses the camera feed JSON into a QueenslandCamFeed with Gson, using the custom
 * QueenslandCamDeserializer. Each thread gets its own builder with that adapter registered. Any
 * parse error is logged, and parseCamFeed then returns null instead of throwing.
 */
package com.evtaren.app.trafficcam.qldAu;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evtaren.app.trafficcam.qldAu.model.QueenslandCamDeserializer;
import com.evtaren.app.trafficcam.qldAu.model.QueenslandCamFeed;

public final class QueenslandCamUtil  {

    public static final String TAG = QueenslandCamUtil.class.getSimpleName();

    public static final QueenslandCamFeed EMPTY_CAM_FEED = new QueenslandCamFeed();
    public static boolean unitTestMode = false;

    /**
     * ThreadLocal gives each thread its own GsonBuilder, because a builder is not meant to be
     * shared across threads.
     */
    public static final ThreadLocal<GsonBuilder> gsonBuilder
            = new ThreadLocal<GsonBuilder>() {

        @Override public GsonBuilder initialValue()
        {
            GsonBuilder builder = new GsonBuilder();

            builder.registerTypeAdapter(QueenslandCamFeed.class, new QueenslandCamDeserializer());

            return builder;
        }
    };

    public static QueenslandCamFeed parseCamFeed(String json) {
        QueenslandCamFeed camFeed = null;

        try {
            // A new Gson is created from the builder on every call.
            Gson gson = gsonBuilder.get().create();
            camFeed = gson.fromJson(json, QueenslandCamFeed.class);
        } catch (Exception ex) {
            // The exception is swallowed here, so callers must handle a null result, as they must
            // for null input.
            Log.e(TAG, "parse error.", ex);
        }

        return camFeed;
    }
}
