/*
 * Shows Queensland traffic cameras on a map. requestInitialData subscribes a web provider and a
 * database provider, and it returns only the database provider's Disposable. A feed passed to
 * onCamListAvailable is stored on both this activity and the application, optionally opens the
 * favourites screen or the camera list, and then redraws the markers. Markers are added both when
 * the map becomes ready and when a feed arrives, because either can come first.
 */
package com.evtaren.app.trafficcam.qldAu;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.evtaren.app.rx.Disposable;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.qldAu.model.QueenslandCamFeed;
import com.evtaren.app.trafficcam.qldAu.provider.nsw.QueenslandCamFeedDatabaseProvider;
import com.evtaren.app.trafficcam.qldAu.provider.nsw.QueenslandCamFeedWebProvider;

public class QueenslandCamActivity extends BaseTrafficCamActivity<QueenslandCamMapHelper> {

    /**
     * Latest feed, null until onCamListAvailable runs; addCameraMarkersToMap reads it.
     */
    public QueenslandCamFeed camFeed;

    @Override
    public void doCreateView(Bundle savedInstanceState) {
        super.doCreateView(savedInstanceState);
    }

    @Override
    public void addCameraMarkersToMap() {
        mapHelper.addCameraMarkers(map, camFeed);
    }

    @Override
    public QueenslandCamMapHelper createMapHelper() {
        return new QueenslandCamMapHelper(this);
    }

    @Override
    public Disposable requestInitialData() {
        QueenslandCamFeedWebProvider cameraFeedWebProvider
                = new QueenslandCamFeedWebProvider(this);
        cameraFeedWebProvider.subscribe();

        QueenslandCamFeedDatabaseProvider camFeedDatabaseProvider =
                new QueenslandCamFeedDatabaseProvider(this);
        return camFeedDatabaseProvider.subscribe();
    }

    public void onCamListAvailable(QueenslandCamFeed camFeed) {
        // The one-argument form always redraws the list screen.
        onCamListAvailable(camFeed, true);
    }

    public void onCamListAvailable(QueenslandCamFeed camFeed, boolean shouldRedraw) {
        ((QueenslandCamApplication) getApplicationContext()).camFeed = camFeed;
        this.camFeed = camFeed;

        if(shouldRedraw) {
            // Falls back to the first camera only when no camera was viewed before; with an empty
            // or null list, camId stays null.
            String camId = pref.getLastViewedCamId();
            if (camId == null &&
                    camFeed.cameras != null && camFeed.cameras.size() > 0) {
                camId = camFeed.cameras.get(0).id;
            }

            FavCameraManager favMgr = new FavCameraManager();
            // Favourites take precedence over the camera list whenever any exist.
            if(favMgr.hasFav()) {
                showFavouritesFragment();
            } else {
                doShowCameraListFragment(camId);
            }

        }
        // Runs even when shouldRedraw is false, so the markers always reflect the new feed.
        addCameraMarkersToMap();
    }

    @Override
    public void doOnMapReady(GoogleMap googleMap) {
        super.doOnMapReady(googleMap);
        // addCameraMarkers skips a null map or feed, so whichever of map and feed comes last draws
        // the markers.
        addCameraMarkersToMap();
        mapHelper.doSetOnMarkerClickListener(googleMap);
        mapHelper.setInfoWindowClickListener(googleMap);
    }

    @Override
    public float getDefaultMapZoomLevel() {
        return 11f;
    }

    @Override
    public float getMapZoomLevelWhenLocatingCamera() {
        // The same zoom as the default, so locating a camera does not change the zoom level.
        return 11f;
    }

    @Override
    public LatLng getDefaultLocation() {
        return new LatLng(-27.4951190948486, 153.038101196289);
    }

    @Override
    public String appName() {
        return getString(R.string.app_name);
    }

    @Override
    public void showMarkerTitleForCamera(Camera cam) {
        mapHelper.showMarkerTitle(cam);
    }
}
