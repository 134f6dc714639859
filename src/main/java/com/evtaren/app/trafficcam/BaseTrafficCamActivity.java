/*
 * Shared base for the traffic camera map screens. It wires up the map overlay toggles, the bottom
 * navigation, the menu bottom sheet and a fragment container that is swapped with the map
 * container. Subclasses supply the camera markers and marker titles. Between onResume and onPause
 * the activity is registered on the default EventBus and handles events to add a favourite, locate
 * a camera, show a camera or show more apps. Favourites open AddFavouriteCamActivity with the
 * camera id as an extra. At creation it also starts an asynchronous security provider install and
 * logs the outcome to Firebase Analytics.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.ExitDialog;
import com.evtaren.app.map.AbstractMapActivity;
import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.event.AddFavouriteEvent;
import com.evtaren.app.trafficcam.event.LocateCameraOnMapEvent;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.event.ShowMoreAppsEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.MoreAppsFragment;
import com.evtaren.app.trafficcam.view.ToggleImageButton;
import com.evtaren.app.trafficcam.view.TrafficCamBottomSheetFragment;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseTrafficCamActivity<M extends MapHelper> extends AbstractMapActivity<M> implements
		ProviderInstaller.ProviderInstallListener {

	/**
	 * Log tag used by the provider-install callbacks.
	 */
	public static final String TAG2 = BaseTrafficCamActivity.class.getSimpleName();

	/**
	 * Created in doCreateView.
	 */
	public FavCameraManager favCamManager;
	public BottomNavHelper bottomNavHelper;
	public ToggleImageButton trafficButton;
	public ToggleImageButton dayModeButton;
	public Snackbar snackbar;

	public View fragmentContainer;
	public View mapFragmentContainer;

	public BottomNavigationView bottomNavigationView;
	public ViewCameraFragment viewCameraFragment;
	public MoreAppsFragment moreAppsFragment;

	/**
	 * When set, setFragment makes it visible only while the shown fragment is Refreshable.
	 */
	public MenuItem menuItem;

	/**
	 * Assigned in initPreferences, and getPref and setLastViewCamId depend on that having run.
	 */
	public TrafficCamPreferences pref;


	@SuppressWarnings("unused")
	private void onMenuClicked(View v) {

		// The bottom sheet is given an empty argument bundle and shown under its own tag.
		TrafficCamBottomSheetFragment bottomSheetFragment = newBottomSheetFragment();
		Bundle data = new Bundle();
		bottomSheetFragment.setArguments(data);

		bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
	}

	public TrafficCamBottomSheetFragment newBottomSheetFragment() {
		return new TrafficCamBottomSheetFragment();
	}

	@SuppressWarnings("unused")
	private void onAddFavClicked(Camera camera, View view) {
		// An interstitial is requested before the favourites screen is opened.
		showInterstitial();
		openAddFavourite(camera);
	}

	private void onTrafficToggled(View view, boolean on) {
		// map is null until it is ready, so toggles made earlier are ignored and not reapplied
		// later.
		if (map != null) {
			map.setTrafficEnabled(on);
		}
	}

	private void onDayModeToggled(View view, boolean on) {
		if (map != null) {
			// The day toggle being off selects the night style from the raw JSON resource, and on
			// restores the default style by passing null.
			if (!on) {
				map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_night_json));
			} else {
				map.setMapStyle(null);
			}
		}
	}

	private void showMapControls() {
		trafficButton.setVisibility(View.VISIBLE);
		dayModeButton.setVisibility(View.VISIBLE);
	}

	public final void logAnalyticsEvent(String name, Bundle params) {
		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
		if (analytics != null) {
			analytics.logEvent(name, params);
		}
	}

	public final void openAddFavourite(Camera camera) {
		// The camera's coordinates are stored as the last map location before the favourites
		// screen starts.
		setLastMapLocation(camera.latitude, camera.longitude);

		Intent intent = new Intent(this, AddFavouriteCamActivity.class);
		Bundle parms = new Bundle();
		parms.putString(AddFavouriteCamActivity.PARAM_CAMERA_ID, camera.id);
		intent.putExtras(parms);
		startActivity(intent);
	}

	public MoreAppsFragment createMoreAppsFragment() {
		return new MoreAppsFragment();
	}

	@Override
	public void doCreateView(Bundle savedInstanceState) {
		// The install runs asynchronously and reports back through onProviderInstalled or
		// onProviderInstallFailed on this activity.
		ProviderInstaller.installIfNeededAsync(this, this);

		// setFragment and doShowMapFragment need both containers to swap their visibility.
		fragmentContainer = findViewById(getFragmentContainerInt());
		mapFragmentContainer = findViewById(R.id.map_fragment_container);

		super.doCreateView(savedInstanceState);

		favCamManager = new FavCameraManager();
		viewCameraFragment = new ViewCameraFragment();
		setupMenuButton();

		bottomNavigationView = AppHelper.findById(this, R.id.bottom_navigation_view);
		bottomNavHelper = new BottomNavHelper(this, bottomNavigationView);
		bottomNavigationView.setOnNavigationItemSelectedListener(bottomNavHelper);

		trafficButton = findViewById(R.id.traffic_button);
		trafficButton.setOnCheckedChangeListener((view, isChecked) ->
				onTrafficToggled(view, isChecked)
		);

		dayModeButton = findViewById(R.id.day_mode_button);
		dayModeButton.setOnCheckedChangeListener((view, isChecked) ->
				onDayModeToggled(view, isChecked)
		);
	}

	@Override
	public void doInitAds(ExitDialog exitDialog) {
		exitDialog.setTheme(R.style.Theme_ExitDialog)
				.setHeaderColor(getResources().getColor(R.color.exit_dialog_header))
				.setButtonTextColor(getResources()
						.getColor(android.R.color.white));
	}

	@Override
	public void doOnMapReady(GoogleMap googleMap) {
		// The overlay buttons appear only once the map has finished loading, not merely when it is
		// ready.
		googleMap.setOnMapLoadedCallback(() -> {
			showMapControls();
		});
	}

	public abstract void addCameraMarkersToMap();

	/**
	 * A null id reuses the current fragment and its earlier arguments. A non-null id builds a new
	 * fragment with the id under ViewCameraFragment.PARAM_CAMERA_ID.
	 */
	public void doShowCameraListFragment(String camId) {
		if (camId != null) {
			viewCameraFragment = new ViewCameraFragment();
			Bundle params = new Bundle();
			params.putString(ViewCameraFragment.PARAM_CAMERA_ID, camId);
			viewCameraFragment.setArguments(params);
		}
		// A null id reuses viewCameraFragment, so its earlier arguments are kept.
		setFragment(viewCameraFragment);
		bottomNavHelper.setSelected(BottomNavHelper.Item.Listing);
	}

	@Override
	public void doShowMapFragment(SupportMapFragment mapFragment) {
		bottomNavHelper.setSelected(BottomNavHelper.Item.Map);
		// INVISIBLE hides the fragment container but keeps its place in the layout.
		fragmentContainer.setVisibility(View.INVISIBLE);
		mapFragmentContainer.setVisibility(View.VISIBLE);
	}

	public FavCameraManager getFavCamManager() {
		return favCamManager;
	}

	public TrafficCamPreferences getPref() {
		return pref;
	}

	@Override
	public int getThemeInt() {
		return TrafficCamUtil.DEFAULT_THEME;
	}

	@Override
	public AbstractPreferences initPreferences() {
		pref = TrafficCamPreferences.init(this);
		return pref;
	}

	@Override
	public void initSupportToolbar() {
	}

	@Subscribe
	public void onAddFavEvent(AddFavouriteEvent addFavouriteEvent) {
		Camera camera = addFavouriteEvent.camera;
		if (camera == null) {
			return;
		}
		openAddFavourite(camera);
	}

	@Subscribe
	public void onLocateOnMap(LocateCameraOnMapEvent locateCameraOnMapEvent) {
		Camera camera = locateCameraOnMapEvent.camera;
		if (camera == null) {
			return;
		}
		LatLng latLng = new LatLng(camera.latitude, camera.longitude);
		// The map centres on the camera first, and then the subclass shows that camera's marker
		// title.
		showLocation(latLng);
		showMarkerTitleForCamera(camera);
	}

	public abstract void showMarkerTitleForCamera(Camera camera);

	@Override
	public void onPause() {
		super.onPause();
		// This pairs with the register call in onResume, so events posted while the activity is
		// paused are not delivered here.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onProviderInstallFailed(int errorCode, Intent intent) {
		Log.i(TAG2, "onProviderInstallFailed " + errorCode);

		Bundle params = new Bundle();
		// The numeric error code is sent as a string under the GROUP_ID parameter.
		params.putString(FirebaseAnalytics.Param.GROUP_ID, String.valueOf(errorCode));
		logAnalyticsEvent("cam: onProviderInstallFailed", params);
	}

	@Override
	public void onProviderInstalled() {
		Log.i(TAG2, "onProviderInstalled");
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.LOCATION, getClass().getSimpleName());
		logAnalyticsEvent("cam: onProviderInstalled", params);
	}

	@Override
	public void onResume() {
		super.onResume();

		EventBus.getDefault().register(this);

		// On returning to the foreground, a Refreshable fragment reloads its data.
		if (currentFragment != null && currentFragment instanceof Refreshable) {
			((Refreshable) currentFragment).refresh();
		}
	}

	@Subscribe()
	public void onShowCamera(ShowCameraEvent showCameraEvent) {
		// The event's camera is only checked for null. The list is shown through
		// showCameraListFragment with the current fragment's arguments.
		if (showCameraEvent.camera == null) {
			return;
		}

		showCameraListFragment();
	}

	@Override
	public void setFragment(Fragment fragment) {
		super.setFragment(fragment);
		// Any fragment shown here replaces the map on screen.
		mapFragmentContainer.setVisibility(View.INVISIBLE);
		fragmentContainer.setVisibility(View.VISIBLE);
		if (menuItem != null) {
			menuItem.setVisible((fragment != null && fragment instanceof Refreshable));
		}
	}

	public void setLastViewCamId(Camera camera) {
		pref.setLastViewedCamId(camera.id);
	}

	public void showCameraListFragment() {
		doShowCameraListFragment(null);
	}

	public void showFavouritesFragment() {
		showFavouritesFragment(null);
	}

	@Subscribe()
	public void showMoreAppsFragment(ShowMoreAppsEvent showMoreAppsEvent) {
		// The more-apps fragment is created once and reused on later events.
		if (moreAppsFragment == null) {
			moreAppsFragment = createMoreAppsFragment();
		}

		// Unlike the other screens, no navigation item is selected here; setCheckable(false) is
		// called instead.
		bottomNavHelper.setCheckable(false);
		setFragment(moreAppsFragment);
	}

	public void showSnackbarWithAddFavCam(Camera camera) {
		String message = getString(R.string.click_again_prompt, camera.location);

		// Only one snackbar is kept at a time. Its action shows an interstitial and then opens the
		// favourites screen for the camera.
		if (snackbar != null) {
			snackbar.dismiss();
		}

		snackbar =
				showSnackbar(message,
						Snackbar.LENGTH_SHORT,
						R.string.add_favourites_short,
						view -> onAddFavClicked(camera, view));
	}

	public void updateButtonsForeground(Button[] buttons, Button currentButton) {
		// Every button is reset to the toolbar colour first, so the current one is the only
		// accent-coloured button, even if it is in the array.
		for (Button button : buttons) {
			button.setTextColor(getResources().getColor(R.color.toolbar_fg));
		}
		currentButton.setTextColor(getResources().getColor(R.color.accent));
	}

	public final void setupMenuButton() {
		AppHelper.findById(this, R.id.menu).setOnClickListener(v -> onMenuClicked(v));
	}

	/**
	 * A null group opens favourites without arguments. Otherwise the group is passed as a
	 * Parcelable under FavouritesFragment.PARAM_GROUP.
	 */
	public void showFavouritesFragment(FavGroup favGroup) {
		// A new FavouritesFragment is built on each call, unlike the camera list, which can reuse
		// its fragment.
		Fragment fragment = new FavouritesFragment();

		if (favGroup != null) {
			Bundle params = new Bundle();
			params.putParcelable(FavouritesFragment.PARAM_GROUP, favGroup);
			fragment.setArguments(params);
		}

		setFragment(fragment);
		bottomNavHelper.setSelected(BottomNavHelper.Item.Favourite);
	}

	@Override
	public int getAdsContainerId() {
		return R.id.ads_container;
	}

	@Override
	public String get300x250AdsId() {
		return "YOUR_300X250_AD_UNIT_ID";
	}

	@Override
	public String getBannerAdsId() {
		return "YOUR_BANNER_AD_UNIT_ID";
	}

	@Override
	public int getContentInt() {
		return R.layout.traffic_cam;
	}

	@Override
	public int getFragmentContainerInt() {
		return R.id.fragment_container;
	}

	@Override
	public String getInterstitialAdsId() {
		return "YOUR_INTERSTITIAL_AD_UNIT_ID";
	}

	@Override
	public int getMainLayoutId() {
		return R.id.mainLayout;
	}

	@Override
	public int getMapFragmentId() {
		return R.id.map_fragment;
	}

	@Override
	public boolean isInterstitialEnabled() {
		return true;
	}
}
