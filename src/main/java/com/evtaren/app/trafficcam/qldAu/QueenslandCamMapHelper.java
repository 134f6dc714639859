/*
 * Draws Queensland cameras as clustered Google Map markers and turns marker clicks back into
 * cameras through their titles. addCameraMarkers builds the cluster manager and renderer and fills
 * the title lookup that every click handler and showMarkerTitle rely on. A first click on a marker
 * shows a snackbar offering to add the camera as a favourite. A repeated click, or a click on the
 * info window, posts a ShowCameraEvent on the EventBus.
 */
package com.evtaren.app.trafficcam.qldAu;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.qldAu.model.QueenslandCamFeed;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles all the Google Map marker business.
 */
public class QueenslandCamMapHelper extends MapHelper {

    public final QueenslandCamActivity activity;

    // Cameras keyed by marker title, so a clicked marker can be mapped back to its camera.
    public final Map<String, Camera> camerasByTitle = new HashMap<>();
    /**
     * Null until addCameraMarkers runs with a map and a feed; showMarkerTitle reads its marker
     * collection.
     */
    public ClusterManager<Camera> clusterManager;

    /**
     * Together with lastClickTime, this remembers the previous click for the double-click check.
     */
    public Camera lastClickedCamera;
    public long lastClickTime;

    public QueenslandCamMapHelper(QueenslandCamActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void addCameraMarkers(GoogleMap map, QueenslandCamFeed camFeed) {
        if(map == null || camFeed == null || camFeed.cameras == null)
            return;

        // The field must be assigned before the renderer is built, because the CameraRenderer
        // constructor reads clusterManager.
        clusterManager = new ClusterManager<Camera>(activity, map);

        // The cluster manager reclusters each time the map stops moving, for example after a pan
        // or zoom.
        map.setOnCameraIdleListener(clusterManager);
        clusterManager.setRenderer(new CameraRenderer(map));

        for(Camera cam : camFeed.cameras) {
            // Cameras that share a title overwrite each other here, so clicks on either marker
            // resolve to the last one added.
            camerasByTitle.put(cam.getTitle(), cam);
        }

        clusterManager.addItems(camFeed.cameras);
    }

    public void doSetOnMarkerClickListener(GoogleMap googleMap) {
        googleMap.setOnMarkerClickListener(marker -> onMarkerClicked(marker));
    }

    // A second click on the same camera within 4 seconds opens it.
    private boolean onMarkerClicked(Marker marker) {
        // Example: a click on camera A at 10000 ms shows the snackbar; another click on A at 13500
        // ms (3500 ≤ 4000) opens it; a click at 14500 ms instead shows the snackbar again and
        // resets the timer.
        long now = System.currentTimeMillis();

        Camera cam = getCamera(marker);
        if(cam != null) {
            if (lastClickedCamera != null && lastClickedCamera.id.equals(cam.id) &&
                    now - lastClickTime <= 4000) {
                EventBus.getDefault().post(new ShowCameraEvent(cam));
                activity.setLastMapLocation(cam.latitude, cam.longitude);

                // Returning true consumes the click, so the map neither centres on the marker nor
                // opens its info window.
                return true;
            }

            activity.showSnackbarWithAddFavCam(cam);
            lastClickedCamera = cam;
            lastClickTime = now;
        }
        // Returning false keeps the map's default click handling, which centres the map and shows
        // the info window.
        return false;
    }

    public Camera getCamera(Marker marker) {
        if(camerasByTitle != null && marker != null) {
            return camerasByTitle.get(marker.getTitle());
        }
        return null;
    }

    public void setInfoWindowClickListener(GoogleMap googleMap) {
        googleMap.setOnInfoWindowClickListener((marker) -> onInfoWindowClicked(marker));
    }

    private void onInfoWindowClicked(Marker marker) {
        Camera cam = getCamera(marker);
        if(cam != null) {
            EventBus.getDefault().post(new ShowCameraEvent(cam));
        }
    }

    /**
     * Renders every camera with the same marker icon and clusters only groups of more than three.
     */
    public class CameraRenderer extends DefaultClusterRenderer<Camera> {

        public BitmapDescriptor markerIcon;

        public CameraRenderer(GoogleMap map) {
            // The base class gets the application context rather than the activity.
            super(activity.getApplicationContext(), map, clusterManager);

            // The icon is loaded once and shared by every marker.
            markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);
        }

        @Override
        public boolean shouldRenderAsCluster(Cluster<Camera> cluster) {
            // Groups of one to three cameras are drawn as separate markers; four or more are drawn
            // as one cluster.
            return cluster.getSize() > 3;
        }

        @Override
        public void onBeforeClusterItemRendered(Camera cam,
                                                   MarkerOptions markerOptions) {
            markerOptions.icon(markerIcon);
        }
    }

    /**
     * Shows the info window of the marker belonging to the given camera.
     */
    public void showMarkerTitle(Camera cam) {

        if(cam != null) {
            // This collection holds only individual camera markers, so a camera that is currently
            // inside a cluster has no marker here and no info window opens.
            MarkerManager.Collection markers = clusterManager.getMarkerCollection();
            if(markers != null) {
                for(Marker marker : markers.getMarkers()) {
                    Camera markerCam = getCamera(marker);
                    // Cameras are matched by id, not by object identity.
                    if(markerCam != null && markerCam.id.equals(cam.id)) {
                        marker.showInfoWindow();
                        break;
                    }
                }
            }
        }
    }
}
