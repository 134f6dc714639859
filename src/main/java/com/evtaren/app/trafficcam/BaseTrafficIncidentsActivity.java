/*
 * Lists traffic incidents in an expandable list and plots them as markers on an embedded Google
 * MapView. Subclasses supply the data through refresh() and the marker icons through
 * resolveIncidentMarker. The data and the map arrive independently: onPostCreate calls refresh,
 * onMapReady stores the map, and both onMapReady and onRefreshCompleted call refreshMapMarkers,
 * which draws only once both the map and the incident list are set. markersById and
 * incidentsByMarker are rebuilt on each redraw and shared with the marker click listener and the
 * info window adapter, which links list rows, markers and info windows in both directions. Each
 * lifecycle callback hands the MapView to the matching GoogleMapHelper method.
 */
package com.evtaren.app.trafficcam;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;
import androidx.appcompat.app.ActionBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.commons.view.ExpandableListActivityCompat;
import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.incident.BaseTrafficIncidentsAdapter;
import com.evtaren.app.trafficcam.incident.IncidentInfoWindowAdapter;
import com.evtaren.app.trafficcam.incident.IncidentMarkerOnClickListener;
import com.evtaren.app.trafficcam.incident.TrafficIncident;
import com.evtaren.app.trafficcam.incident.TrafficIncidentGroup;
import com.evtaren.app.trafficcam.util.GoogleMapHelper;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.RefreshProgressWheel;
import com.evtaren.app.trafficcam.view.ToggleImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A is the concrete list adapter; onRefreshCompleted stores it and scrollToIncident uses it to
 * move the list to a tapped marker's incident.
 */
public abstract class BaseTrafficIncidentsActivity<A extends BaseTrafficIncidentsAdapter>
        extends ExpandableListActivityCompat implements OnMapReadyCallback {

    public MapView mapView;
    public GoogleMap map;
    public ToggleImageButton trafficButton, dayModeButton;
    public boolean fullscreen;
    public IncidentMarkerOnClickListener markerClickListener;
    public A adapter;
    public TextView emptyText;
    public List<? extends TrafficIncident> incidents;
    /**
     * Cache of converted marker bitmaps keyed by drawable resource id, so each SVG is converted
     * once per activity instance however many incidents use it.
     */
    public Map<Integer, BitmapDescriptor> markerIcons;
    /**
     * Both maps are final because the same instances go to the click listener in onCreate and to
     * the info window adapter in onMapReady; refreshMapMarkers clears them in place rather than
     * replacing them, so those holders keep seeing current data.
     */
    public final Map<String, Marker> markersById = new HashMap<>();
    public final Map<Marker, TrafficIncident> incidentsByMarker = new HashMap<>();

    public abstract void refresh();

    @DrawableRes
    public int resolveIncidentMarker(TrafficIncident incident){
        return R.drawable.road_works;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        TrafficCamUtil.setTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.traffic_incidents_list);

        initSupportToolbar();

        emptyText = findViewById(R.id.loading);
        markerIcons = new HashMap<>();
        // On a marker tap the listener looks up the marker's incident in incidentsByMarker and
        // calls scrollToIncident, which needs adapter to have been set by onRefreshCompleted.
        markerClickListener = new IncidentMarkerOnClickListener<>(incidentsByMarker, BaseTrafficIncidentsActivity.this::scrollToIncident);

        mapView = findViewById(R.id.map);
        GoogleMapHelper.onCreate(mapView, savedInstanceState);
        // The map arrives asynchronously in onMapReady; until then map is null, and the toggle
        // handlers and refreshMapMarkers do nothing.
        mapView.getMapAsync(this);

        trafficButton = findViewById(R.id.traffic_button);
        trafficButton.setOnCheckedChangeListener(this::onTrafficToggled);

        dayModeButton = findViewById(R.id.day_mode_button);
        dayModeButton.setOnCheckedChangeListener(this::onDayModeToggled);

        ImageView fullscreenButton = findViewById(R.id.fullscreen_view);
        fullscreenButton.setOnClickListener(view -> onFullscreenToggled(fullscreenButton, view));

        RefreshProgressWheel refreshButton = findViewById(R.id.refresh);
        refreshButton.setOnClickListener(view -> onRefreshClicked(refreshButton, view));

        BannerAdsContainer adsContainer = findViewById(R.id.ads_container);
        AdsHelper.create(this, TrafficCamPreferences.get(), true, false, null)
                .init2(adsContainer, "YOUR_BANNER_AD_UNIT_ID");

    }

    @Override
    public void onResume() {

        super.onResume();

        if (mapView != null) {
            GoogleMapHelper.onResume(mapView);
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);

        GoogleMapHelper.onSaveInstanceState(mapView, outState);

    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();

        if (mapView != null) {
            GoogleMapHelper.onLowMemory(mapView);
        }

    }

    @Override
    public void onPause() {

        super.onPause();

        if (mapView != null) {
            GoogleMapHelper.onPause(mapView);
        }

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        // Loading starts only once creation has finished, so the views found in onCreate already
        // exist when refresh runs.
        refresh();

    }

    @Override
    public void onStart() {

        super.onStart();

        if (mapView != null) {
            GoogleMapHelper.onStart(mapView);
        }

    }

    @Override
    public void onStop() {

        super.onStop();

        if (mapView != null) {
            GoogleMapHelper.onStop(mapView);
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (mapView != null) {
            GoogleMapHelper.onDestroy(mapView);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        MapsInitializer.initialize(BaseTrafficIncidentsActivity.this);
        map = googleMap;

        if (map != null) {

            map.getUiSettings().setIndoorLevelPickerEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.setOnMarkerClickListener(markerClickListener);
            map.setInfoWindowAdapter(new IncidentInfoWindowAdapter(this, incidentsByMarker));
            // The traffic and day-mode toggles are made visible only once the map reports it has
            // loaded, since their handlers act on map.
            map.setOnMapLoadedCallback(this::showToggleButtons);

        }

        // Covers the case where the incident list arrived before the map: the stored incidents are
        // drawn now.
        refreshMapMarkers();

    }

    private void onTrafficToggled(View v, boolean on){
        if(map != null){
            map.setTrafficEnabled(on);
        }
    }

    private void onDayModeToggled(View v, boolean on){

        if(map != null){

            // Unchecked day mode loads the night style from a raw JSON resource; checked passes
            // null, which restores the default map style.
            if(!on){
                @RawRes
                int styleRes = R.raw.map_night_json;
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(BaseTrafficIncidentsActivity.this, styleRes));
            } else {
                map.setMapStyle(null);
            }

        }

    }

    private void onFullscreenToggled(ImageView v, View view){

        // Fullscreen hides the incident list and swaps the button to the exit icon; toggling again
        // restores both.
        fullscreen = !fullscreen;

        if(fullscreen){
            v.setImageDrawable(CompatHelper.getDrawable(BaseTrafficIncidentsActivity.this, R.drawable.ic_fullscreen_exit_black_24dp));
            getExpandableListView().setVisibility(View.GONE);
        } else {
            v.setImageDrawable(CompatHelper.getDrawable(BaseTrafficIncidentsActivity.this, R.drawable.ic_fullscreen_black_24dp));
            getExpandableListView().setVisibility(View.VISIBLE);
        }

    }

    public static void stopRefreshing(RefreshProgressWheel v){
        v.setRefreshing(false);
    }

    private void onRefreshClicked(RefreshProgressWheel v, View view){
        v.setRefreshing(true);
        refresh();
        // The spinner stops after a fixed 300 ms, however long refresh takes.
        AppHelper.runOnMainThreadDelayed(this, 300L, () -> stopRefreshing(v));
    }

    public final void initSupportToolbar(){

        TrafficCamUtil.setSupportToolbar(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(CompatHelper.getColor(this, R.color.cam_title_bg)));

    }

    /**
     * Centres the map on the incident and opens its marker's info window; no window opens if the
     * id has no marker, for example before markers are drawn.
     */
    public void onIncidentRowClicked(TrafficIncident incident) {
        MapHelper.animateCameraTo(map, new LatLng(incident.getLatitude(), incident.getLongitude()));
        Marker marker = markersById.get(incident.getId());
        if(marker != null){
            markerClickListener.showInfoWindow(marker);
        }
    }

    /* Loading view */

    public void onRefreshCompleted(A adapter, List<? extends TrafficIncident> incidents){

        // The adapter and incidents are kept for later marker redraws and for scrollToIncident.
        this.adapter = adapter;
        this.incidents = incidents;

        setListAdapter(adapter);

        refreshMapMarkers();

        // The loading view doubles as the empty-state message: with zero incidents it shows the
        // no-items text, otherwise it is hidden.
        if(incidents.size() == 0){
            emptyText.setText(getText(R.string.no_item_found));
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

    }

    /* Map view */

    public float getMapZoomLevel(){
        // Zoom used when the camera jumps to the incidents; subclasses may override it.
        return 13.0F;
    }

    public final void refreshMapMarkers(){

        // Returns until both the map and the data exist, so whichever arrives second triggers the
        // real draw.
        if(map == null || incidents == null){
            return;
        }

        // map.clear removes every previous marker, so the two lookup maps are emptied as well and
        // never point at removed markers.
        map.clear();
        markersById.clear();
        incidentsByMarker.clear();

        if (incidents != null) {

            showMapFragment(true);

            LatLng focusPos = null;

            // focusPos ends as the last incident's position, so the camera centres on the final
            // incident in list order; with an empty list the camera does not move.
            for (TrafficIncident incident : incidents) {
                focusPos = new LatLng(incident.getLatitude(), incident.getLongitude());
                addMarker(focusPos, incident);
            }

            if (focusPos != null) {
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(focusPos, getMapZoomLevel());
                map.moveCamera(cu);
            }

        }

    }

    public final void addMarker(@NonNull LatLng coord, TrafficIncident incident){

        @DrawableRes final int res = resolveIncidentMarker(incident);
        // The first incident that resolves to a given drawable creates its descriptor, and later
        // incidents reuse it from markerIcons.
        BitmapDescriptor icon = markerIcons.get(res);
        if(icon == null){
            icon = MapHelper.svgBitmapDescriptor(this, res);
            markerIcons.put(res, icon);
        }

        MarkerOptions options = new MarkerOptions().position(coord).icon(icon);
        if(incident != null) {
            options = options.title(incident.getType()).snippet(incident.getMessage());
        }

        Marker marker = map.addMarker(options);

        // A marker without an incident gets no title and is not recorded, so a click on it finds
        // no incident. Incidents that share an id leave only the last marker in markersById.
        if(incident != null) {
            markersById.put(incident.getId(), marker);
            incidentsByMarker.put(marker, incident);
        }

    }

    public final void showMapFragment(boolean visible){
        if(mapView != null) {
            mapView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showToggleButtons(){
        trafficButton.setVisibility(View.VISIBLE);
        dayModeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Exposes row taps as a Consumer that routes to onIncidentRowClicked.
     */
    public final Consumer<TrafficIncident> clickConsumer = this::handleIncidentClick;

    private void handleIncidentClick(TrafficIncident incident){
        onIncidentRowClicked(incident);
    }

    public final void scrollToIncident(TrafficIncident incident){
        // adapter stays null until onRefreshCompleted has run.
        adapter.scrollToIncident(incident, getExpandableListView());
    }

    /**
     * Builds one TrafficIncidentGroup per distinct getType value, ordered by the TreeMap in String
     * natural order; incidents keep their input order inside each group. For example, types
     * Roadworks, Crash, Roadworks give Crash (1) then Roadworks (2). A null type makes TreeMap
     * throw NullPointerException.
     */
    public static ArrayList<TrafficIncidentGroup> groupIt(ArrayList<? extends TrafficIncident> traffics){
        TreeMap<String, ArrayList<TrafficIncident>> map = new TreeMap<>();
        for(TrafficIncident traffic : traffics){
            String key = traffic.getType();
            ArrayList<TrafficIncident> list = map.get(key);
            if(list == null){
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(traffic);
        }
        ArrayList<TrafficIncidentGroup> groups = new ArrayList<>();
        for(Map.Entry<String, ArrayList<TrafficIncident>> entry : map.entrySet()){
            final TrafficIncidentGroup group = new TrafficIncidentGroup(entry.getKey(), entry.getValue());
            groups.add(group);
        }
        return groups;
    }

}
