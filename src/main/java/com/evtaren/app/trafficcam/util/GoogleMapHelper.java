/*
 * Relays a host screen's lifecycle callbacks to a MapView, with one static wrapper per callback:
 * onCreate, onStart, onResume, onPause, onStop, onDestroy, onLowMemory and onSaveInstanceState.
 * Each wrapper skips a null view and catches any Throwable, passing it to logException, whose body
 * is empty, so a failing map call never reaches the caller. The helper keeps no state and does not
 * check call order, so the host must call the wrappers in the normal lifecycle order.
 */
package com.evtaren.app.trafficcam.util;

import android.os.Bundle;

import com.google.android.gms.maps.MapView;

public class GoogleMapHelper {

    public static void onStart(MapView mapView) {
        // Catching Throwable rather than Exception means Errors thrown inside the map view are
        // swallowed as well.
        try {
            if (mapView != null) {
                mapView.onStart();
            }
        } catch (Throwable throwable) {
            logException(throwable);
        }
    }

    public static void onResume(MapView mapView) {
        try {
            if (mapView != null) {
                mapView.onResume();
            }
        } catch (Throwable throwable) {
            logException(throwable);
        }
    }

    public static void onPause(MapView mapView) {
        try {
            if (mapView != null) {
                mapView.onPause();
            }
        } catch (Throwable throwable) {
            logException(throwable);
        }
    }

    public static void onStop(MapView mapView) {
        try {
            if (mapView != null) {
                mapView.onStop();
            }
        } catch (Throwable throwable) {
            logException(throwable);
        }
    }

    /**
     * Only the view is null-checked; the saved bundle is passed through as given, and it is null
     * on a screen's first creation.
     */
    public static void onCreate(MapView mapView, Bundle savedInstanceState) {
        try {
            if (mapView != null) {
                mapView.onCreate(savedInstanceState);
            }
        } catch (Throwable throwable) {
            logException(throwable);
        }
    }

    public static void onDestroy(MapView mapView) {
        try {
            if (mapView != null) {
                mapView.onDestroy();
            }
        } catch (Throwable throwable) {
            logException(throwable);
        }
    }

    public static void onLowMemory(MapView mapView) {
        try {
            if (mapView != null) {
                mapView.onLowMemory();
            }
        } catch (Throwable throwable) {
            logException(throwable);
        }
    }

    /**
     * outState is the host's own bundle, so the map writes its state into it directly.
     */
    public static void onSaveInstanceState(MapView mapView, Bundle outState) {
        try {
            if (mapView != null) {
                mapView.onSaveInstanceState(outState);
            }
        } catch (Throwable throwable) {
            logException(throwable);
        }
    }

    // Errors from the map view are deliberately ignored.
    public static void logException(Throwable throwable) {
    }
}
