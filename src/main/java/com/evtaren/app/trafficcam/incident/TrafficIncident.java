package com.evtaren.app.trafficcam.incident;

/**
 * One traffic incident as the incident screens show it: on the map and in a group by type.
 */
public interface TrafficIncident {

	String getId();

	String getType();

	String getMessage();

	double getLatitude();

	double getLongitude();
}
