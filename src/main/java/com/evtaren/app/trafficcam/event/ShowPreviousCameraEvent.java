package com.evtaren.app.trafficcam.event;

/**
 * Event asking for the previous camera, counted from the camera with currentCamId.
 */
public class ShowPreviousCameraEvent {

	public final String currentCamId;

	public ShowPreviousCameraEvent(String currentCamId) {
		this.currentCamId = currentCamId;
	}

}
