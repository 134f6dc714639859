package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Event carrying the camera to show.
 */
public class ShowCameraEvent {

	public final Camera camera;

	public ShowCameraEvent(Camera camera) {
		this.camera = camera;
	}

}
