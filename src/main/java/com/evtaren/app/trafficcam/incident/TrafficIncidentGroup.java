package com.evtaren.app.trafficcam.incident;

import java.util.ArrayList;

/**
 * Incidents sharing one type, shown as one group of the expandable list.
 */
public class TrafficIncidentGroup {

	public final String name;
	public final ArrayList<TrafficIncident> incidents;

	public TrafficIncidentGroup(String name, ArrayList<TrafficIncident> incidents) {
		this.name = name;
		this.incidents = incidents;
	}

	public int getIncidentCount() {
		return incidents.size();
	}

	public TrafficIncident getIncident(int index) {
		return incidents.get(index);
	}

	public int indexOfIncident(TrafficIncident incident) {
		return incidents.indexOf(incident);
	}
}
