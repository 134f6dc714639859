/*
 * Creates a new CameraListFragment on each call and returns it typed as a plain Fragment.
 */
package com.evtaren.app.trafficcam.model;

import androidx.fragment.app.Fragment;

import com.evtaren.app.trafficcam.view.CameraListFragment;

public class CamAppVariant {

    public static Fragment newCameraListFragment() {
        return new CameraListFragment();
    }
}
