/*
 * Supplies the contents of Google Map info windows for incident markers, showing the type and
 * message of the incident mapped to the tapped marker. getInfoWindow returns null, so the map
 * keeps its default window frame. getInfoContents fills and returns one view, inflated once in the
 * constructor and reused for every marker.
 */
package com.evtaren.app.trafficcam.incident;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.R;

import java.util.Map;

public class IncidentInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	public final View infoView;
	public final Map<Marker,TrafficIncident> incidentsByMarker;
	public TextView typeView;
	public TextView messageView;
	
	public IncidentInfoWindowAdapter(Context context,Map<Marker, TrafficIncident> incidentsByMarker) {
		this.incidentsByMarker = incidentsByMarker;
		// Inflated with no parent because the map, not a view hierarchy, hosts the window.
		infoView = LayoutInflater.from(context).inflate(R.layout.incident_info_window, null);
	}
	
	public final void fillWindow(Marker aMarker, View aWindow) {
        typeView = AppHelper.findById(aWindow, R.id.type);
        messageView = AppHelper.findById(aWindow, R.id.message);
        
        TrafficIncident incident = incidentsByMarker.get(aMarker);
        // For a marker with no incident the shared view is not cleared, so it still shows the text
        // of the last incident filled in.
        if( incident != null ) {
        	typeView.setText(incident.getType());
        	messageView.setText(incident.getMessage());
        }
    }
	
	@Override
	public View getInfoWindow(Marker marker) {
        return null;
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		fillWindow(marker, infoView);
		return infoView;
	}

}
