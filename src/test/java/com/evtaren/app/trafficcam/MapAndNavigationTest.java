/*
 * Robolectric tests for the map tab, bottom navigation, menu, location handling and leaving the
 * app. The Google Maps map is a Mockito mock, and the static factories for marker icons and camera
 * updates are mocked in setup and closed after each test. The addMarker stub turns each
 * MarkerOptions into a mock marker that echoes its title and position, and records it so tests can
 * find markers by location. startWithMap plays the part of the map callbacks: it hands over the
 * map, fires the captured idle listener and waits until one marker exists per served camera. Tests
 * then capture the listeners the app registered on the mock and call them directly.
 */
package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.event.LocateCameraOnMapEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.qldAu.QueenslandCamActivity;
import com.evtaren.app.trafficcam.qldAu.QueenslandCamMapHelper;
import com.evtaren.app.trafficcam.qldAu.R;
import com.evtaren.app.trafficcam.view.MoreAppsFragment;
import com.evtaren.app.trafficcam.view.TrafficCamBottomSheetFragment;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.clustering.algo.StaticCluster;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapAndNavigationTest extends AppTestSupport {

    MockedStatic<BitmapDescriptorFactory> descriptors;
    MockedStatic<CameraUpdateFactory> cameraUpdates;
    final GoogleMap map = mock(GoogleMap.class);
    /**
     * Filled in the order the app adds markers; marker(location) searches it by title.
     */
    final List<Marker> markers = new ArrayList<>();
    QueenslandCamActivity activity;

    @Before
    public void mockMapRenderer() {
        descriptors = mockStatic(BitmapDescriptorFactory.class);
        // Gives the marker icon a mock descriptor, so building markers does not need the real
        // factory.
        descriptors.when(() -> BitmapDescriptorFactory.fromResource(R.drawable.map_marker)).thenReturn(mock(BitmapDescriptor.class));
        cameraUpdates = mockStatic(CameraUpdateFactory.class);
        // Any position and zoom yields a mock update that animateCamera accepts; one test later
        // verifies the exact arguments on the static mock.
        cameraUpdates.when(() -> CameraUpdateFactory.newLatLngZoom(any(), any(Float.class))).thenReturn(mock(CameraUpdate.class));
        Projection projection = mock(Projection.class);
        // The visible region runs from latitude -29 to -26 and longitude 151 to 155; the near and
        // far corners reuse the southwest and northeast corners of the bounds.
        LatLngBounds bounds = new LatLngBounds(new LatLng(-29, 151), new LatLng(-26, 155));
        when(projection.getVisibleRegion()).thenReturn(new VisibleRegion(bounds.southwest, bounds.southwest, bounds.northeast, bounds.northeast, bounds));
        when(map.getProjection()).thenReturn(projection);
        when(map.getCameraPosition()).thenReturn(CameraPosition.fromLatLngZoom(new LatLng(-27.5, 153), 11));
        when(map.getUiSettings()).thenReturn(mock(UiSettings.class));
        // Each call creates a new mock marker with stubbed getters, because Marker cannot be built
        // directly.
        when(map.addMarker(any())).thenAnswer(invocation -> {
            MarkerOptions options = invocation.getArgument(0);
            Marker marker = mock(Marker.class);
            when(marker.getTitle()).thenReturn(options.getTitle());
            when(marker.getPosition()).thenReturn(options.getPosition());
            markers.add(marker);
            return marker;
        });
    }

    /**
     * Leaving a static mock open would make the next test's mockStatic on the same class fail.
     */
    @After
    public void closeMocks() {
        descriptors.close();
        cameraUpdates.close();
    }

    /**
     * Writes the secure location mode into Robolectric's settings, which the tests below show
     * MapHelper.isLocationEnabled reads.
     */
    void setLocationMode(int mode) {
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
    }

    /** Starts the app on three cameras and hands it a map, as Play services would. */
    QueenslandCamMapHelper startWithMap() throws Exception {
        saveServedCameras("Bruce Highway - Caboolture", "Pacific Motorway - Nerang", "Gateway Motorway - Nudgee");
        activity = startApp();
        // Clears any Play services error dialog so that choosing the map tab shows the map rather
        // than that dialog.
        activity.playServicesErrorDialog = null;
        activity.onMapReady(map);
        // The app loads markers when the map goes idle, so the registered idle listener is
        // captured and fired by hand.
        ArgumentCaptor<GoogleMap.OnCameraIdleListener> idle = ArgumentCaptor.forClass(GoogleMap.OnCameraIdleListener.class);
        verify(map).setOnCameraIdleListener(idle.capture());
        idle.getValue().onCameraIdle();
        // Waits for three markers, one per served camera.
        waitFor(() -> markers.size() == 3);
        return activity.mapHelper;
    }

    /**
     * Fails with the location as the message when no marker has that title.
     */
    Marker marker(String location) {
        for (Marker marker : markers) {
            if (location.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError(location);
    }

    @Test
    public void markerTapsOfferFavouritesThenShowTheCamera() throws Exception {
        startWithMap();
        ArgumentCaptor<GoogleMap.OnMarkerClickListener> taps = ArgumentCaptor.forClass(GoogleMap.OnMarkerClickListener.class);
        verify(map).setOnMarkerClickListener(taps.capture());
        ArgumentCaptor<GoogleMap.OnInfoWindowClickListener> windows = ArgumentCaptor.forClass(GoogleMap.OnInfoWindowClickListener.class);
        verify(map).setOnInfoWindowClickListener(windows.capture());
        activity.bottomNavigationView.setSelectedItemId(R.id.nav_map);

        // The first tap on a marker shows a snackbar; its action starts the add-favourite screen
        // for that camera, cam-1.
        taps.getValue().onMarkerClick(marker("Pacific Motorway - Nerang"));
        Snackbar snackbar = activity.snackbar;
        assertTrue(snackbar.isShownOrQueued());
        ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action)).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals("cam-1", add.getStringExtra(AddFavouriteCamActivity.PARAM_CAMERA_ID));

        // A second tap on the same marker soon after opens the camera screen for it.
        taps.getValue().onMarkerClick(marker("Pacific Motorway - Nerang"));
        idle();
        ViewCameraFragment fragment = (ViewCameraFragment) shownFragment(activity);
        assertEquals(View.VISIBLE, activity.fragmentContainer.getVisibility());
        assertEquals("cam-1", fragment.camImageView.camera.id);

        // Tapping another marker's info window switches the camera screen that is already shown to
        // cam-2.
        windows.getValue().onInfoWindowClick(marker("Gateway Motorway - Nudgee"));
        idle();
        assertEquals("cam-2", fragment.camImageView.camera.id);
    }

    @Test
    public void secondTapAfterFourSecondsOnlyOffersFavouritesAgain() throws Exception {
        QueenslandCamMapHelper helper = startWithMap();
        ArgumentCaptor<GoogleMap.OnMarkerClickListener> taps = ArgumentCaptor.forClass(GoogleMap.OnMarkerClickListener.class);
        verify(map).setOnMarkerClickListener(taps.capture());
        activity.bottomNavigationView.setSelectedItemId(R.id.nav_map);

        taps.getValue().onMarkerClick(marker("Pacific Motorway - Nerang"));
        Snackbar first = activity.snackbar;
        // Moving the last tap time back by 4001 ms makes it look older than four seconds, so the
        // repeat tap counts as a first tap again: a new snackbar appears and the map stays in
        // front.
        helper.lastClickTime -= 4001;
        taps.getValue().onMarkerClick(marker("Pacific Motorway - Nerang"));
        assertTrue(activity.snackbar != first);
        assertEquals(View.VISIBLE, activity.mapFragmentContainer.getVisibility());
        // A tap on a different marker is also treated as a first tap and only offers favourites.
        taps.getValue().onMarkerClick(marker("Bruce Highway - Caboolture"));
        assertEquals(View.VISIBLE, activity.mapFragmentContainer.getVisibility());
    }

    @Test
    public void locateMovesTheMapAndOpensTheMarkerAndTogglesChangeTheMap() throws Exception {
        startWithMap();
        // The traffic button stays hidden until the map-loaded callback fires.
        assertEquals(View.GONE, activity.trafficButton.getVisibility());
        ArgumentCaptor<GoogleMap.OnMapLoadedCallback> loaded = ArgumentCaptor.forClass(GoogleMap.OnMapLoadedCallback.class);
        verify(map).setOnMapLoadedCallback(loaded.capture());
        loaded.getValue().onMapLoaded();
        assertEquals(View.VISIBLE, activity.trafficButton.getVisibility());

        activity.trafficButton.performClick();
        verify(map).setTrafficEnabled(true);
        // Day mode applies a non-null map style.
        activity.dayModeButton.performClick();
        ArgumentCaptor<MapStyleOptions> style = ArgumentCaptor.forClass(MapStyleOptions.class);
        verify(map).setMapStyle(style.capture());
        assertNotNull(style.getValue());

        Camera nerang = app().getCamera("cam-1");
        // Posting the locate event brings the map tab to the front, animates to the camera's
        // position at zoom 11 and opens its marker's info window.
        EventBus.getDefault().post(new LocateCameraOnMapEvent(nerang));
        assertEquals(View.VISIBLE, activity.mapFragmentContainer.getVisibility());
        assertEquals(R.id.nav_map, activity.bottomNavigationView.getSelectedItemId());
        verify(map).animateCamera(any());
        cameraUpdates.verify(() -> CameraUpdateFactory.newLatLngZoom(nerang.getPosition(), 11f));
        verify(marker("Pacific Motorway - Nerang")).showInfoWindow();
    }

    @Test
    public void clustersOnlyAboveThreeCameras() throws Exception {
        QueenslandCamMapHelper helper = startWithMap();
        // CameraRenderer is an inner class, so it needs the helper instance to be created.
        QueenslandCamMapHelper.CameraRenderer renderer = helper.new CameraRenderer(map);
        StaticCluster<Camera> cluster = new StaticCluster<>(new LatLng(-27.5, 153));
        for (int i = 0; i < 3; i++) {
            cluster.add(new Camera("c" + i, "Camera " + i));
        }
        // Three cameras are drawn as single markers; a fourth turns the group into a cluster, so
        // the threshold is more than three.
        assertFalse(renderer.shouldRenderAsCluster(cluster));
        cluster.add(new Camera("c3", "Camera 3"));
        assertTrue(renderer.shouldRenderAsCluster(cluster));
    }

    @Test
    public void withoutPlayServicesTheMapTabShowsTheirError() throws Exception {
        setLocationMode(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        serveFeed(null);
        activity = startApp();
        // Without a map handed over, the error dialog is created on start and shown when the map
        // tab is chosen.
        assertNotNull(activity.playServicesErrorDialog);

        activity.bottomNavigationView.setSelectedItemId(R.id.nav_map);
        assertTrue(activity.playServicesErrorDialog.isShowing());
    }

    @Test
    public void bottomNavigationSwitchesScreensAndFollowsThem() throws Exception {
        serveFeed(null);
        activity = startApp();
        // Clears the error dialog so the map tab can show its container.
        activity.playServicesErrorDialog = null;
        setLocationMode(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);

        activity.bottomNavigationView.setSelectedItemId(R.id.nav_map);
        assertEquals(View.VISIBLE, activity.mapFragmentContainer.getVisibility());
        // The map and fragment containers swap visibility, and the one hidden is made INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, activity.fragmentContainer.getVisibility());
        activity.bottomNavigationView.setSelectedItemId(R.id.nav_fav);
        idle();
        assertTrue(shownFragment(activity) instanceof FavouritesFragment);
        assertEquals(View.VISIBLE, activity.fragmentContainer.getVisibility());
        activity.bottomNavigationView.setSelectedItemId(R.id.nav_listings);
        idle();
        assertTrue(shownFragment(activity) instanceof ViewCameraFragment);

        // Showing favourites from code moves the highlight to the favourites tab and leaves
        // suppressNavigation false afterwards.
        activity.showFavouritesFragment();
        assertEquals(R.id.nav_fav, activity.bottomNavigationView.getSelectedItemId());
        assertFalse(activity.bottomNavHelper.suppressNavigation);
    }

    @Test
    public void suppressedSelectionOnlyMovesTheHighlight() throws Exception {
        serveFeed(null);
        activity = startApp();
        BottomNavHelper helper = activity.bottomNavHelper;

        // With the flag set, a selection only moves the highlight; the map container stays hidden,
        // and the flag resets after that one selection.
        helper.suppressNavigation = true;
        helper.onNavigationItemSelected(activity.bottomNavigationView.getMenu().findItem(R.id.nav_map));
        assertEquals(View.INVISIBLE, activity.mapFragmentContainer.getVisibility());
        assertFalse(helper.suppressNavigation);
    }

    @Test
    public void menuOpensMoreAppsAndItsLinksConsentAndLicence() throws Exception {
        serveFeed(null);
        activity = startApp();

        activity.findViewById(R.id.menu).performClick();
        idle();
        TrafficCamBottomSheetFragment sheet = (TrafficCamBottomSheetFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TrafficCamBottomSheetFragment).findFirst().get();
        ((android.view.ViewGroup) sheet.tableLayout.getChildAt(0)).getChildAt(0).performClick();
        idle();
        assertTrue(shownFragment(activity) instanceof MoreAppsFragment);
        View screen = shownFragment(activity).getView();

        screen.findViewById(R.id.more_apps).performClick();
        // Each link starts an activity whose data is the matching AppHelper URL.
        assertEquals(AppHelper.MY_APPS_URL, shadowOf(activity).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.privacy_statement).performClick();
        assertEquals(AppHelper.PRIVACY_STATEMENT_URL, shadowOf(activity).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.change_privacy_consent).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.software_license).performClick();
        // The licence text arrives asynchronously, so the test polls until the dialog's message
        // starts with the expected heading.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("Open source software licences"));
    }

    @Test
    public void locationIsAskedForThenItsLastFixIsUsed() throws Exception {
        serveFeed(null);
        activity = startApp();
        // Starting the app requests fine location.
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION));

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-27.3);
        fix.setLongitude(153.1);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // A grant result of 0 equals PackageManager.PERMISSION_GRANTED, so the activity reads the
        // last GPS fix set above and registers itself for updates.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {0});

        assertEquals(-27.3, activity.myLatitude, 0);
        assertEquals(new LatLng(-27.3, 153.1), activity.getMyLocation());
        assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(activity));
        // Destroying the activity removes it as a location listener.
        controllers.get(0).pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locationOffPromptShowsOnceAndItsCheckboxKeepsItAway() throws Exception {
        serveFeed(null);
        activity = startApp();
        setLocationMode(Settings.Secure.LOCATION_MODE_OFF);

        activity.bottomNavigationView.setSelectedItemId(R.id.nav_map);
        // With location off, choosing the map tab shows the prompt.
        Dialog prompt = promptShown();
        assertNotNull(prompt);
        ((CheckBox) prompt.findViewById(R.id.checkbox)).setChecked(true);
        prompt.dismiss();
        idle();
        // Clears the record of shown dialogs so the earlier prompt cannot satisfy the checks
        // below.
        ShadowDialog.reset();
        activity.bottomNavigationView.setSelectedItemId(R.id.nav_listings);
        activity.bottomNavigationView.setSelectedItemId(R.id.nav_map);
        assertEquals(null, promptShown());

        // Even after the once-per-run flag is cleared, the checked box alone keeps the prompt
        // away.
        MapHelper.locationPromptShown = false;
        activity.bottomNavigationView.setSelectedItemId(R.id.nav_listings);
        activity.bottomNavigationView.setSelectedItemId(R.id.nav_map);
        assertEquals(null, promptShown());
    }

    /**
     * Tells the location prompt apart from other dialogs by its checkbox view, and only if it is
     * still showing.
     */
    Dialog promptShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.checkbox) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void locationCountsAsOnInAnyOfItsOnModes() {
        // Location counts as off only in LOCATION_MODE_OFF; each of the three other modes counts
        // as on.
        setLocationMode(Settings.Secure.LOCATION_MODE_OFF);
        assertFalse(MapHelper.isLocationEnabled(app()));
        for (int mode : new int[] {Settings.Secure.LOCATION_MODE_SENSORS_ONLY, Settings.Secure.LOCATION_MODE_BATTERY_SAVING,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY}) {
            setLocationMode(mode);
            assertTrue(MapHelper.isLocationEnabled(app()));
        }
    }

    @Test
    public void backLeavesTheAppThroughTheExitPath() throws Exception {
        serveFeed(null);
        activity = startApp();
        // Start-up is expected to have set up the ads helper.
        assertNotNull(activity.adsHelper);

        // Back from the main screen finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
