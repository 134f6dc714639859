/*
 * Carries one expressway value, fixed at construction, as an event.
 */
package com.evtaren.app.trafficcam.event;

public class ShowExpresswayEvent {

	public final String expressway;
	
	public ShowExpresswayEvent(String expressway) {
		this.expressway = expressway;
	}

}
