/*
 * Holds the current Queensland feed, which the activity assigns, and answers camera lists, lookups
 * and image URLs from it. Each of these returns null until a feed is set. onCreate also
 * initialises DatabaseHelper with the application context.
 */
package com.evtaren.app.trafficcam.qldAu;

import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.qldAu.model.QueenslandCamFeed;

import java.util.ArrayList;

public final class QueenslandCamApplication extends CamApplication {

    public QueenslandCamFeed camFeed;

    public static final QueenslandCamFeed EMPTY_CAM_FEED = new QueenslandCamFeed();
    public static boolean unitTestMode = false;

    @Override
    public void onCreate()
    {
        super.onCreate();

        DatabaseHelper.init(this);
    }

    @Override
    public ArrayList<Camera> getAvailableCameras() {
        // Returns null rather than an empty list before a feed exists, so callers must check for
        // null.
        return (camFeed != null) ? camFeed.availableCameras() : null;
    }

    @Override
    public Camera getCamera(String camId) {
        return (camFeed == null) ? null : camFeed.getCamera(camId);
    }

    @Override
    public String toCameraUrl(Camera cam) {
        return (camFeed != null) ? camFeed.toUrl(cam) : null;
    }
}
