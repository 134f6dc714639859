package com.evtaren.app.trafficcam.event;

/**
 * Event asking for the next camera, counted from the camera with currentCamId.
 */
public class ShowNextCameraEvent {

	public final String currentCamId;

	public ShowNextCameraEvent(String currentCamId) {
		this.currentCamId = currentCamId;
	}

}
