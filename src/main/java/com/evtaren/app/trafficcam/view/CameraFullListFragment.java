/*
 * A list fragment that shows every available camera, with a search box that filters the adapter as
 * the user types and a button that clears the search. doCreateView restores any saved list and
 * then assigns cameras from CamApplication.getAvailableCameras. It then wires the search field and
 * clear button and installs the adapter the application builds. Tapping a row calls the activity's
 * showInterstitial and posts a ShowCameraEvent for the adapter's item at that position.
 * doSaveState stores the current list under PARAM_CAMERAS.
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class CameraFullListFragment extends AbstractListFragment<BaseTrafficCamActivity> {

    public static final String PARAM_CAMERAS = "cam";
    public CameraListAdapter cameraAdapter;
    public ArrayList<Camera> cameras;

    public ImageView clearButton;

    @Override
    public int getViewInt() {
        return R.layout.camera_list;
    }

    @Override
    public void doSaveState(Bundle outState) {
        if (cameras != null) {
            // Nothing is written when cameras is null, so a later restore finds no entry under
            // this key.
            outState.putParcelableArrayList(PARAM_CAMERAS, cameras);
        }
    }

    @Override
    public void doRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key yields null, which leaves cameras unchanged.
            ArrayList<Camera> savedCams = savedInstanceState.getParcelableArrayList(PARAM_CAMERAS);
            if (savedCams != null) {
                cameras = savedCams;
            }
        }
    }

    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup view) {
        doRestoreState(savedInstanceState);

        CamApplication camApp = (CamApplication) activity.getApplicationContext();
        cameras = camApp.getAvailableCameras();

        EditText searchText = AppHelper.findById(view, R.id.search_cam_text);
        searchText.addTextChangedListener(new SearchTextWatcher());
        clearButton = AppHelper.findById(view, R.id.clear);
        clearButton.setOnClickListener(clearButtonView -> clearSearch(searchText, clearButtonView));

        // The application builds the adapter around the cameras list, and the adapter's getFilter
        // drives the search.
        cameraAdapter = TrafficCamUtil.getCamApp(getContext()).createCameraListAdapter(activity, cameras);
        setListAdapter(cameraAdapter);
        cameraAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty view's text is replaced only when cameras holds at least one entry; a null or
        // empty list keeps the text from the layout.
        if (cameras != null && cameras.size() > 0) {
            TextView emptyText = AppHelper.findById(view, android.R.id.empty);
            if (emptyText != null) {
                emptyText.setText(getContext().getString(R.string.no_camera_found));
            }
        }
    }

    private void clearSearch(EditText searchText, View clearButtonView) {
        // Setting empty text fires onTextChanged, which passes an empty string to the filter; the
        // clear button is hidden here because the watcher only ever shows it.
        searchText.setText("");
        clearButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        activity.showInterstitial();
        // The camera is read from the adapter at the tapped position, not from cameras.
        Camera camera = cameraAdapter.getItem(position);
        EventBus.getDefault().post(new ShowCameraEvent(camera));
    }

    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text shows the button, and nothing here hides it, so deleting the text
            // by hand leaves it visible until clearSearch runs.
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            }
            // Each change starts a filter pass over the whole current text; typing "a" and then
            // "b" filters on "a" and then on "ab".
            cameraAdapter.getFilter().filter(String.valueOf(s));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
