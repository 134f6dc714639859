package com.evtaren.app.trafficcam;

import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

/**
 * What each regional app supplies: its cameras and how their images are addressed and shown.
 */
public interface CamAppCustomisation {

    ArrayList<Camera> getAvailableCameras();

    Camera getCamera(String camId);

    String toCameraUrl(Camera camera);

    boolean showCamViewLastUpdated();

    boolean camImageViewSupportExpandShrink();
}
