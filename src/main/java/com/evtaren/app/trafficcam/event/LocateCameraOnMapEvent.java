package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Event carrying the camera to show on the map.
 */
public class LocateCameraOnMapEvent {

	public final Camera camera;

	public LocateCameraOnMapEvent(Camera camera) {
		this.camera = camera;
	}

}
