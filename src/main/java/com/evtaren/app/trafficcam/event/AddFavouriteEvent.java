package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Event carrying the camera to add to a favourite group.
 */
public class AddFavouriteEvent {

	public final Camera camera;

	public AddFavouriteEvent(Camera camera) {
		this.camera = camera;
	}

}
