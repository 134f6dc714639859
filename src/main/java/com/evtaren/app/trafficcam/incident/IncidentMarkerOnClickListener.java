/*
 * Handles marker and info window taps on the map. It looks up the incident bound to the marker,
 * passes it to the consumer and records it as selectedIncident. Markers with no incident are
 * ignored. showInfoWindow does the same for a selection made in code, after opening the marker's
 * window.
 */
package com.evtaren.app.trafficcam.incident;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evtaren.app.commons.functional.Consumer;

import java.util.Map;

public class IncidentMarkerOnClickListener<I extends TrafficIncident> implements GoogleMap.OnMarkerClickListener,GoogleMap.OnInfoWindowClickListener  {
	
	public final Map<Marker,I> incidentsByMarker;
	public final Consumer<I> clickConsumer;
	public I selectedIncident;

	public IncidentMarkerOnClickListener(Map<Marker, I> incidentsByMarker,Consumer<I> clickConsumer) {
		this.incidentsByMarker = incidentsByMarker;
		this.clickConsumer = clickConsumer;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		I incident = incidentsByMarker.get(marker);
		if( incident != null ) {
			clickConsumer.accept(incident);
			selectedIncident = incident;
		}
		// Returning false lets the map also run its default marker handling, such as opening the
		// info window.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		onMarkerClick(marker);
	}
	
	public void showInfoWindow(Marker marker) {
		marker.showInfoWindow();
		I incident = incidentsByMarker.get(marker);
		if( incident != null ) {
			// Here the incident is recorded before the consumer runs, which is the reverse of the
			// order in onMarkerClick.
			selectedIncident = incident;
			clickConsumer.accept(incident);
		}
	}

}
