/*
 * Base map screen that ties a Google Map, device location, runtime permission prompts, initial
 * data loading and consent-gated ads into the activity lifecycle. onCreate applies the theme and
 * preferences, then doCreateView builds the map fragment (attached about a second later) and
 * schedules ad setup, while startLocationUpdates either asks for permission or registers for
 * fixes. Location fixes land in myLatitude/myLongitude, which both the initial camera and
 * onMapReady read; a zero in either coordinate is treated as "no fix" throughout. Subclasses
 * supply layout ids, ad ids, the default location and zoom, and react through the do-prefixed
 * hooks.
 */
package com.evtaren.app.map;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.AlternatingExitDialog;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.commons.ads.ConsentHelper;
import com.evtaren.app.commons.ads.ExitDialog;
import com.evtaren.app.commons.ads.IntervalInterstitial;
import com.evtaren.app.rx.Disposable;

public abstract class AbstractMapActivity<M extends MapHelper> extends AppCompatActivity implements LocationListener, OnMapReadyCallback {
    public static final String TAG = AbstractMapActivity.class.getSimpleName();
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 201;
    public ViewGroup mainLayout;
    public AbstractPreferences pref;
    /**
     * Last location in degrees; getMyLocation, initMapFragment, onMapReady and showMapFragment
     * fall back to the default location or skip when either coordinate is exactly 0, so (0.0,
     * 12.5) counts as unset.
     */
    public double myLatitude;
    public double myLongitude;
    public GoogleMap map;
    public SupportMapFragment mapFragment;
    /**
     * Set in onCreate only when Play Services report a non-success code; while non-null,
     * showLocation shows this dialog and returns without touching the map.
     */
    public Dialog playServicesErrorDialog;
    /**
     * Limits the "map is loading" snackbar in setFragment(Fragment) to the first map fragment
     * shown by this activity instance.
     */
    public boolean mapWaitShown;
    public M mapHelper;
    /**
     * Handle for the subscription from requestInitialData; replaced on state restore and disposed
     * in onDestroy.
     */
    public Disposable initialDataDisposable;
    /**
     * Stays null until the consent callback reaches setupAds, so exitApp, onPause, onResume and
     * onDestroy all null-check it.
     */
    public AdsHelper adsHelper;
    public IntervalInterstitial interstitialWrapper;

    public Fragment currentFragment;

    public void debug(String msg) {
        Log.d("debug", "222, " + msg);
    }

    public void initSupportToolbar() {
    }

    public void initNavDrawer(Bundle savedInstanceState) {
    }

    public void doOnLocationChanged(Location location) {
    }

    public void doViewCreated(Bundle savedInstanceState) {
    }

    /**
     * Builds map options with the compass off and normal tiles, centred on the last fix or the
     * default location at getDefaultMapZoomLevel, and registers this activity for the async map
     * callback before the fragment is attached.
     */
    public void initMapFragment() {
        final GoogleMapOptions options = new GoogleMapOptions()
                .compassEnabled(false)
                .mapType(GoogleMap.MAP_TYPE_NORMAL);

        if (myLatitude != 0 && myLongitude != 0) {
            options.camera(CameraPosition.fromLatLngZoom(new LatLng(myLatitude, myLongitude), getDefaultMapZoomLevel()));
        } else {
            options.camera(CameraPosition.fromLatLngZoom(getDefaultLocation(), getDefaultMapZoomLevel()));
        }

        // The options travel in the fragment's arguments; getMapAsync delivers onMapReady to this
        // activity once the map has loaded.
        mapFragment = MapFragment.newInstance(options);
        mapFragment.getMapAsync(this);

        // Attaching is postponed by 1000 ms on the main thread; it uses the two-argument
        // setFragment, so no loading snackbar appears, and the commit tolerates state that has
        // already been saved.
        AppHelper.runOnMainThreadDelayed(this, 1000, new Runnable() {
            @Override
            public void run() {
                setFragment(mapFragment, getMapFragmentId());

            }
        });

    }

    public SupportMapFragment getSupportMapFragment() {
        return mapFragment;
    }

    public float getMinDistanceBetweenLocationUpdates() {
        return 10;
    }

    public long getMinTimeBetweenLocationUpdates() {
        return 20000;
    }

    public abstract M createMapHelper();

    public void exitApp() {
        // Before consent finishes there is no ads helper, so the activity finishes directly;
        // otherwise exiting is handed to showAdsBeforeExit.
        if (adsHelper != null) {
            adsHelper.showAdsBeforeExit();
        } else {
            finish();
        }
    }

    public void onBackPressed() {
        // With more than one back-stack entry the default pop runs; at one or zero the press exits
        // the app, unless the activity is already finishing, which avoids starting a second exit
        // flow.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else if (!isFinishing()) {
            exitApp();
        }
    }

    public LatLng getMyLocation() {
        // Example: (48.2, 16.4) is returned as given, while (0, 16.4) returns
        // getDefaultLocation().
        return myLatitude != 0 && myLongitude != 0
                ? new LatLng(myLatitude, myLongitude) : getDefaultLocation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so inflated views pick it
        // up.
        setTheme(getThemeInt());

        // Preferences are created first because setupAds and IntervalInterstitial later read pref.
        pref = initPreferences();

        super.onCreate(savedInstanceState);

        setContentView(getContentInt());

        // Must run after setContentView: doCreateView looks up the main layout, which showSnackbar
        // needs as its anchor.
        doCreateView(savedInstanceState);

        // Starts the subclass's initial request; the handle is kept so onRestoreInstanceState and
        // onDestroy can cancel it.
        initialDataDisposable = requestInitialData();

        // Either triggers the permission request, answered in onRequestPermissionsResult, or
        // registers for location fixes right away.
        startLocationUpdates();

        // Check if Google Play Services are available
        int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getBaseContext());
        // The dialog is only created here, not shown; showLocation shows it when the user asks for
        // the map.
        if (available != ConnectionResult.SUCCESS) {
            // Google Play Services are not available
            playServicesErrorDialog = GooglePlayServicesUtil.getErrorDialog(
                    available, this, 999);
        }

        doViewCreated(savedInstanceState);
    }

    public abstract String appName();

    public abstract AbstractPreferences initPreferences();

    public abstract int getContentInt();

    public abstract int getThemeInt();

    public abstract Disposable requestInitialData();

    private void initAdsAndConsentLater() {
        initAdsAndConsent();
    }

    public final void initAdsAndConsent() {
        AdsHelper.initAppUnit(this);

        ConsentHelper consentHelper = new ConsentHelper(this, appName());
        // Ads are set up only from the consent callback, with the consent result passed along.
        consentHelper.onCreate(consented -> setupAds(consented));
    }

    private void setupAds(final boolean consented) {
        // The interstitial wrapper and exit dialog are built before the banner helper, and the
        // banner container must exist in the layout under getAdsContainerId.
        interstitialWrapper = new IntervalInterstitial(this, pref, useInterstitialAds(), getInterstitialAdsId());

        final AlternatingExitDialog alternatingExitDialog = AlternatingExitDialog.usingSharedAdsId(
                this,
                showAdsOnExit());

        adsHelper = AdsHelper.create(
                this,
                pref,
                true,
                false,
                alternatingExitDialog);

        BannerAdsContainer adsContainer = findViewById(getAdsContainerId());
        adsHelper.init2(adsContainer, getBannerAdsId());

        doInitAds(alternatingExitDialog);
    }

    public void doInitAds(ExitDialog alternatingExitDialog) {
    }

    public abstract int getAdsContainerId();

    public abstract String getBannerAdsId();

    public abstract String getInterstitialAdsId();

    public abstract String get300x250AdsId();

    public void showInterstitial() {
    }

    public boolean useInterstitialAds() {
        return true;
    }

    public boolean isInterstitialEnabled() {
        return true;
    }

    public boolean showAdsOnExit() {
        return true;
    }

    public void doCreateView(Bundle savedInstanceState) {
        mainLayout = findViewById(getMainLayoutId());
        initSupportToolbar();

        mapHelper = createMapHelper();

        initMapFragment();

        // Ad and consent setup is deferred 100 ms so it runs after the rest of view creation,
        // including initNavDrawer.
        AppHelper.runOnMainThreadDelayed(this, 100, () -> initAdsAndConsentLater());

        initNavDrawer(savedInstanceState);
    }

    public abstract int getMainLayoutId();

    @Override
    public void onDestroy() {
        if (adsHelper != null) {
            adsHelper.onDestroy();
        }

        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        disposeInitialData();
    }

    @Override
    public void onPause() {
        if (adsHelper != null) {
            adsHelper.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adsHelper != null) {
            adsHelper.onResume();
        }
        super.onResume();
    }

    public void onProviderEnabled(String provider) {
        startLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only answers the request made by startLocationUpdates.
        if (requestCode != REQUEST_PERMISSIONS_REQUEST_CODE) {
            return;
        }
        // Only the first result is checked, which belongs to ACCESS_FINE_LOCATION in the requested
        // array; an empty array from a cancelled prompt does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    public final void startLocationUpdates() {
        MapsInitializer.initialize(this);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Best currently enabled provider for these criteria; null when none is enabled, in which
        // case nothing is registered below.
        String locationProvider = locationManager.getBestProvider(criteria, true);

        // Without fine or coarse permission the request is made here, and updates start later from
        // onRequestPermissionsResult.
        if (!hasLocationPermission()) {
            // Permission to access the location is missing.
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (locationProvider != null) {
            Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);

            if (lastKnownLocation != null) {
                // A cached fix is applied at once so the map can centre before any fresh update
                // arrives.
                onLocationChanged(lastKnownLocation);
            }

            // Removing first keeps the activity registered only once even when this runs again
            // from onProviderEnabled or the permission result.
            locationManager.removeUpdates(this); // Stop listening for location updates
            // Throttled by default to 20000 ms and 10 metres between updates, both overridable.
            locationManager.requestLocationUpdates(
                    locationProvider,
                    getMinTimeBetweenLocationUpdates(),
                    getMinDistanceBetweenLocationUpdates(), this);

        }

    }

    public void onProviderDisabled(String provider) {
    }

    public void onLocationChanged(Location location) {
        // Stores the fix, lets the subclass react, then unregisters, so with permission held only
        // the first fix after each startLocationUpdates call is received.
        setLastMapLocation(location.getLatitude(), location.getLongitude());

        doOnLocationChanged(location);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (hasLocationPermission()) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Either permission is enough.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * A null map is ignored; otherwise it is kept for setTrafficEnabled, showLocation and
     * configureMapUiSettings, which all need it.
     */
    public void onMapReady(GoogleMap map) {
        if (map == null) {
            return;
        }

        this.map = map;
        map.setIndoorEnabled(false);

        // The my-location layer is enabled only if permission is already held at this moment; a
        // later grant does not come back here.
        if (hasLocationPermission()) {
            this.map.setMyLocationEnabled(true);
        }

        configureMapUiSettings();

        // Re-centres at the current zoom on a fix that may have arrived after the fragment's
        // initial camera was set.
        if (myLatitude != 0 && myLongitude != 0) {
            this.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(myLatitude, myLongitude)));
        }

        doOnMapReady(map);
    }

    public void configureMapUiSettings() {
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setIndoorLevelPickerEnabled(false);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMapToolbarEnabled(false);
    }

    public abstract void doOnMapReady(GoogleMap map);

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Cancels the request started in onCreate before starting a fresh one, so only one remains
        // active after a restore.
        disposeInitialData();

        initialDataDisposable = requestInitialData();
    }

    public final void disposeInitialData() {
        if (initialDataDisposable != null && !initialDataDisposable.isDisposed()) {
            initialDataDisposable.dispose();
        }
    }

    public abstract void doShowMapFragment(SupportMapFragment fragment);

    public void setFragment(Fragment fragment) {
        if (fragment instanceof SupportMapFragment && !mapWaitShown) {
            showSnackbar(getString(R.string.init_map_wait));
            mapWaitShown = true;
        }

        setFragment(fragment, getFragmentContainerInt());
    }

    public void setLastMapLocation(double lat, double lon) {
        this.myLatitude = lat;
        this.myLongitude = lon;
    }

    public final void setTrafficEnabled(boolean trafficEnabled) {
        if (map != null) {
            map.setTrafficEnabled(trafficEnabled);
        }
    }

    public float getDefaultMapZoomLevel() {
        return 11f;
    }

    public abstract int getFragmentContainerInt();

    @IdRes
    public abstract int getMapFragmentId();

    public abstract LatLng getDefaultLocation();

    public void showGoogleLicense() {
        new GoogleLicenseFromAssetsProvider(this)
                .subscribe();
    }

    public void showLocation(LatLng latLng) {
        // When Play Services are unavailable the error dialog replaces everything else here.
        if (playServicesErrorDialog != null) {
            playServicesErrorDialog.show();
            return;
        }

        // A missing map only shows a hint; the location is still stored so onMapReady can move the
        // camera there later.
        if (map == null) {
            showSnackbar(getString(R.string.init_map_wait));
        }

        if (latLng != null) {
            setLastMapLocation(latLng.latitude, latLng.longitude);
        }

        doShowMapFragment(mapFragment);

        // Zooming to getMapZoomLevelWhenLocatingCamera happens only once the map exists and a
        // location was given.
        if (map != null && latLng != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, getMapZoomLevelWhenLocatingCamera()));
        }
    }

    public abstract float getMapZoomLevelWhenLocatingCamera();

    public void showMapFragment(boolean showMyLocation) {
        // The location-settings prompt runs at most once per process, guarded by the static flag
        // in MapHelper.
        mapHelper.requestLocationAccess(this);

        LatLng myLocation = myLatitude != 0 && myLongitude != 0
                ? new LatLng(myLatitude, myLongitude) : getDefaultLocation();

        // With showMyLocation false, null is passed, so the fragment is shown without storing or
        // animating to a location.
        showLocation(showMyLocation ? myLocation : null);
    }

    public Snackbar showSnackbar(String text) {
        // The action text id is ignored because no listener is passed.
        return showSnackbar(text, Snackbar.LENGTH_SHORT, -1, null);
    }

    public Snackbar showSnackbar(String text, int duration, @StringRes int actionTextId, View.OnClickListener actionClickListener) {
        Snackbar snackbar = Snackbar.make(mainLayout, text, duration);
        // The action is added only with a listener, so actionTextId is not read otherwise.
        if (actionClickListener != null) {
            snackbar.setAction(actionTextId, actionClickListener);
        }
        snackbar.show();
        return snackbar;
    }

    public void setFragment(Fragment fragment, int container) {
        if (fragment == null) {
            return;
        }
        // Recorded before committing, so currentFragment reflects the request even if the commit
        // throws.
        currentFragment = fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace without adding to the back stack swaps whatever currently sits in the container.
        ft.replace(container, fragment);

        try {
            // State loss is allowed so delayed calls, such as the one-second map attach, can
            // commit after onSaveInstanceState; any failure is logged and dropped.
            ft.commitAllowingStateLoss();
        } catch (Throwable e) {
            Log.i(TAG, "error", e);
        }
    }

    public boolean clearBackStackOnEveryAddFragment() {
        return true;
    }

}
