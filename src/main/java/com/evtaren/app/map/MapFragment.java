/*
 * Map fragment that builds from options passed through its arguments and keeps a typed reference
 * to its host so map callbacks can be forwarded to AbstractMapActivity.onMapReady. The cast in
 * onAttach means it can only be hosted by an AbstractMapActivity.
 */
package com.evtaren.app.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public class MapFragment extends SupportMapFragment implements OnMapReadyCallback {

	public AbstractMapActivity mapActivity;

	public static MapFragment newInstance(GoogleMapOptions mapOptions) {
		final Bundle args = new Bundle();
		// Options go into the arguments bundle, which the fragment manager keeps across
		// recreation, rather than into a field.
		args.putParcelable("MapOptions", mapOptions);

		final MapFragment fragment = new MapFragment();
		fragment.setArguments(args);

		return fragment;
	}
    
    public MapFragment() {
        super();
    }

    
    @Override
    public void onAttach(Activity activity) {
    	
        // Cast before super.onAttach; any other host throws ClassCastException here.
        mapActivity = (AbstractMapActivity) activity;
        
        super.onAttach(activity);
    }   

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	
    	return super.onCreateView(inflater, container, savedInstanceState);
    	
    }
    
    @Override
    public void onMapReady(GoogleMap map) {
    	mapActivity.onMapReady(map);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	
        super.onSaveInstanceState(outState);
   
    }
    
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        
    }
}
