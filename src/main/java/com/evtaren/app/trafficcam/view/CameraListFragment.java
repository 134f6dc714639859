/*
 * Shows the cameras held by CamApplication in a searchable list and scrolls that list when a
 * ShowCameraEvent arrives. doCreateView loads the cameras, wires the search box and clear button,
 * and builds the adapter. SearchTextWatcher feeds typed text to the adapter's filter. A tapped row
 * posts a ShowCameraEvent on the default EventBus, and onShowCamera receives such events while the
 * fragment is resumed. doSaveState writes the list under the key "cam", and doRestoreState reads
 * it back when it is present.
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.view.AbstractListFragment;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CameraListFragment extends AbstractListFragment<BaseTrafficCamActivity> {

	public static final String TAG = CameraListFragment.class.getSimpleName();

	public ImageView clearButton;
	public CameraListAdapter cameraAdapter;
	public ArrayList<Camera> cameras;

	@Override
	public int getViewInt() {
		return R.layout.camera_list;
	}

	@Override
	public void doCreateView(Bundle savedInstanceState,
			final ViewGroup containerView) {
		doRestoreState(savedInstanceState);

		cameras = ((CamApplication) activity.getApplicationContext())
				.getAvailableCameras();

		final EditText txtCriteria = AppHelper.findById(
				containerView, R.id.search_cam_text);
		txtCriteria.addTextChangedListener(new SearchTextWatcher());

		clearButton = AppHelper.findById(containerView,
				R.id.clear);
		// The clear button is given the EditText so that clearSearch can empty it, which also runs
		// the filter again with an empty string.
		clearButton.setOnClickListener(view -> clearSearch(txtCriteria, view));

		// Hide the search filter section
		AppHelper.findById(containerView, R.id.filter_section).setVisibility(
				View.GONE);

		cameraAdapter = TrafficCamUtil.getCamApp(getContext())
				.createCameraListAdapter(activity,
						cameras);
		setListAdapter(cameraAdapter);

		cameraAdapter.notifyDataSetChanged();
	}

	@Override
	public void doRestoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			ArrayList<Camera> list = savedInstanceState
					.getParcelableArrayList("cam");
			if (list != null) {
				this.cameras = list;
			}
		}
	}

	@Override
	public void doSaveState(Bundle outState) {
		if (this.cameras != null) {
			outState.putParcelableArrayList("cam", this.cameras);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The empty view's text is set only when at least one camera was loaded; with a null or
		// empty list, the layout's own text stays.
		if (this.cameras != null && this.cameras.size() > 0) {
			TextView emptyView = AppHelper.findById(view,
					android.R.id.empty);
			if (emptyView != null) {
				emptyView.setText(getContext().getString(
						R.string.no_camera_found));
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The event is delivered to the subscribers on the default bus, and this fragment is one
		// of them while it is resumed, so the list also scrolls to the tapped row.
		activity.showInterstitial();

		Camera c = this.cameraAdapter.getItem(position);
		ShowCameraEvent event = new ShowCameraEvent(c);
		EventBus.getDefault().post(event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the register call in onResume, so onShowCamera receives events only between
		// resume and pause; greenrobot EventBus throws if the same object is registered twice.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	/**
	 * Listens to incoming {@link ShowCameraEvent} so that the list can move to
	 * the specified {@link Camera}
	 */
	@Subscribe
	public void onShowCamera(ShowCameraEvent event) {
		Camera camera = event.camera;
		if (camera == null) {
			return;
		}

		// Move to camera position in list
		moveToListPosition(camera);
	}

	/**
	 * Moves the list to the item representing the specified {@link Camera}.
	 * If the specified {@link Camera} does not exist in the list, the list
	 * position remains unchanged
	 */
	public void moveToListPosition(Camera camera) {
		// Move the list to the item
		int pos = this.cameraAdapter.getPosition(camera);
		// A negative position means the adapter does not hold the camera, so nothing is scheduled;
		// a found position is handed to AppHelper to scroll 10 ms later.
		if (pos >= 0) {
			AppHelper.runOnMainThreadDelayed(getContext(), 10L,
					() -> scrollToListPosition(pos));
		}

	}

	private void scrollToListPosition(int pos) {
		// Scroll to the specified list position
		try {
			getListView().setSelection(pos);
		} catch (Throwable t) {
			// Any throwable from getting the list view or setting the selection is logged at info
			// level and swallowed, and the list position stays unchanged.
			Log.i(TAG, "error", t);
		}
	}

	public class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The watcher only ever shows the clear button; an empty string leaves its visibility
			// as it is, and clearSearch hides it.
			if (s.length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			}
			cameraAdapter.getFilter().filter(String.valueOf(s));
		}
	}

	private void clearSearch(EditText txtSearch, View view) {
		// Setting empty text fires onTextChanged first, so the filter is reset before the button
		// is hidden.
		txtSearch.setText("");
		clearButton.setVisibility(View.INVISIBLE);
	}
}
