/*
 * A fragment that shows one traffic camera image above a two-page pager, holding either a camera
 * list or a full list. It listens on the event bus, between onResume and onPause only, for
 * requests to show a given camera, jump to an expressway, or step to the previous or next camera.
 * Navigation uses the cameras list from the app and camIndex, where 0 also means "not yet
 * located": showing a camera directly resets it, and the next step looks up the current camera by
 * id. Selecting the same expressway twice within 2.5 seconds opens a separate activity listing its
 * cameras. The index is saved under "idx" and restored with a freshly loaded camera list.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.ShowExpresswayCamActivity;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.event.ShowExpresswayEvent;
import com.evtaren.app.trafficcam.event.ShowNextCameraEvent;
import com.evtaren.app.trafficcam.event.ShowPreviousCameraEvent;
import com.evtaren.app.trafficcam.model.CamAppVariant;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewCameraFragment extends AbstractFragment<BaseTrafficCamActivity> {
    public static final String TAG = ViewCameraFragment.class.getSimpleName();
    /**
     * Argument key for a camera id; onViewCreated looks that camera up and shows it.
     */
    public static final String PARAM_CAMERA_ID = "cId";

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Fixed two-page adapter: page 0 holds the camera list shown with the image, and page 1 holds
     * the full list.
     */
    public class ViewCameraPagerAdapter extends FragmentPagerAdapter {
        public static final int WITH_IMAGE_POS = 0;
        public static final int FULL_LIST_POS = 1;

        public final Fragment cameraListFragment;
        public final CameraFullListFragment fullListFragment;
        public final SparseArray<Fragment> fragments;

        public ViewCameraPagerAdapter(FragmentManager fm) {
            super(fm);
            // Both page fragments are made once here, and getItem hands back these same instances.
            cameraListFragment = CamAppVariant.newCameraListFragment();
            fullListFragment = new CameraFullListFragment();
            fragments = new SparseArray<>();

        }

        @Override
        public Fragment getItem(int position) {
            Fragment f;
            switch (position) {
                case WITH_IMAGE_POS: {
                    f = cameraListFragment;
                    break;
                }

                case FULL_LIST_POS: {
                    f = fullListFragment;
                    break;
                }

                // getCount returns 2, so the pager only asks for positions 0 and 1.
                default: {
                    f = null;
                    break;
                }
            }

            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return String.valueOf(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Log.i(getLogTag(), "instantiateItem: " + container + ", " + position);
            // The base class may return a fragment already held by the fragment manager rather
            // than the one from getItem, so the instance actually in use is recorded by position.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, f);
            return f;
        }
    }

    public ViewCameraPagerAdapter pagerAdapter;

    public CamImageView camImageView;
    public ViewPager pager;

    public ArrayList<Camera> cameras;
    /**
     * Position in cameras of the camera on screen; 0 also tells findCamIndex to search again.
     */
    public int camIndex;
    public String lastExpressway;
    public long lastExpresswayTime;

    public ViewCameraFragment() {}

    /**
     * Returns true when the same non-null expressway comes again less than 2500 ms after the
     * recorded time; otherwise it records this expressway and the current time. A repeat does not
     * reset the time: selections at 0 ms and 1000 ms give true, and one at 3000 ms gives false and
     * starts a new window.
     */
    public final boolean isRepeatExpressway(String newExpressway) {
        boolean sameExpressway = false;
        if (newExpressway != null
            && newExpressway.equals(lastExpressway)
            && (System.currentTimeMillis() - lastExpresswayTime) < 2500) {
            // If the same expressway is selected again within 2.5 seconds, then display the list of
            // cameras for the expressway.
            sameExpressway = true;
        } else {
            lastExpressway = newExpressway;
            lastExpresswayTime = System.currentTimeMillis();
        }

        return sameExpressway;
    }

    /**
     * Prefix match on location, so an expressway name matches every camera whose location begins
     * with it.
     */
    public final ArrayList<Camera> filterByExpressway(String expressway, ArrayList<Camera> cameras) {
        ArrayList<Camera> matchedCams = new ArrayList<>();
        for (Camera cam : cameras) {
            if (cam.location.startsWith(expressway))  {
                matchedCams.add(cam);
            }
        }

        return matchedCams;
    }

    /**
     * If camIndex is 0 (unknown, or truly the first camera), searches by id; if no camera matches,
     * camIndex stays 0.
     */
    public final void findCamIndex(String currentCamId) {
        if (camIndex != 0) {
            // We already know where the camIndex is so no need to search.
            return;
        }

        if (cameras == null) {
            return;
        }

        // Find the location in the cameras array by looking for
        // cam with the same id as currentCamId
        for (int i = 0; i < cameras.size(); i++) {
            if (currentCamId.equals(cameras.get(i).id)) {
                camIndex = i;
                break;
            }
        }
    }

    /**
     * Also stores the camera id as the last viewed one in the activity's preferences.
     */
    public final void showCamera(Camera cam) {
        camImageView.loadCamera(cam);

        camImageView.setVisible(true);

        activity.getPref().setLastViewedCamId(cam.id);
    }

    @Override
    public int getViewInt() {
        return R.layout.view_camera_frag;
    }

    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup view) {
        camImageView = AppHelper.findById(view, R.id.cam_image_view);

        pager = AppHelper.findById(view, R.id.pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = new ViewCameraPagerAdapter(getChildFragmentManager());

        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Hide the camImageView if it's not at the first page.
                getCamImageView(ViewCameraFragment.this).setVisible((position == ViewCameraPagerAdapter.WITH_IMAGE_POS));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void doRestoreState(Bundle savedInstanceState) {
        // The camera list is reloaded on each restore; the saved index is assumed to still fit
        // that list.
        cameras = TrafficCamUtil.getCamApp(activity).getAvailableCameras();

        if (savedInstanceState != null) {
            this.camIndex = savedInstanceState.getInt("idx");
        }
    }

    @Override
    public void doSaveState(Bundle savedState) {
        savedState.setClassLoader(this.getClass().getClassLoader());
        // Store the index of the camera currently being viewed.
        savedState.putInt("idx", this.camIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed means that events posted while paused are not delivered
        // here.
        EventBus.getDefault().register(this);
        if (camImageView != null) {
            // camImageView is null until doCreateView has run.
            camImageView.refreshAddFavButton();
        }
    }

    @Subscribe
    public void onShowCamera(ShowCameraEvent showCameraEvent) {
        Camera cam = showCameraEvent.camera;
        if (cam == null) {
            return;
        }
        // Always display the image view first.
        if (pager != null) {
            pager.setCurrentItem(ViewCameraPagerAdapter.WITH_IMAGE_POS);
        }
        // The next step locates the shown camera again.
        camIndex = 0;
        showCamera(cam);
    }

    @Subscribe
    public void onShowExpressway(ShowExpresswayEvent showExpresswayEvent) {
        if (cameras == null || showExpresswayEvent == null) {
            return;
        }

        String expressway = showExpresswayEvent.expressway;

        // A quick repeat opens the expressway's camera list; otherwise the first camera whose
        // location starts with the expressway is shown, and nothing changes if none matches.
        if (isRepeatExpressway(expressway)) {
            Intent intent = new Intent(activity, ShowExpresswayCamActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(ShowExpresswayCamActivity.PARAM_EXPRESSWAY, expressway);
            ArrayList<Camera> matchCameras = filterByExpressway(expressway, cameras);
            bundle.putParcelableArrayList(ShowExpresswayCamActivity.PARAM_CAMS, matchCameras);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            // Find the location in the cameras array by looking for
            // cam with the expressway in the location name.
            for (int i = 0; i < cameras.size(); i++) {
                Camera cam = cameras.get(i);
                if (cam.location.startsWith(expressway)) {
                    camIndex = i;
                    showCamera(cam);
                    break;
                }
            }

            return;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onShowPreviousCam(ShowPreviousCameraEvent showPreviousCameraEvent) {
        if (cameras == null || cameras.size() == 0) {
            return;
        }

        findCamIndex(showPreviousCameraEvent.currentCamId);

        // Wraps backwards: with 5 cameras, index 0 becomes 4.
        camIndex--;
        if (camIndex < 0) {
            camIndex = cameras.size() - 1;
        }

        showCamera(cameras.get(camIndex));
    }

    @Subscribe
    public void onShowNextCam(ShowNextCameraEvent showNextCameraEvent) {
        if (cameras == null || cameras.size() == 0) {
            return;
        }

        findCamIndex(showNextCameraEvent.currentCamId);

        // Wraps forwards: with 5 cameras, index 4 becomes 5 % 5 = 0.
        camIndex++;
        camIndex = camIndex % cameras.size();

        showCamera(cameras.get(camIndex));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String camId = bundle.getString(PARAM_CAMERA_ID);
            // An unknown id gives no camera, and then nothing is shown.
            Camera cam = ((CamApplication) activity.getApplicationContext()).getCamera(camId);
            if (cam != null) {
                showCamera(cam);
            }
        }
    }

    /**
     * Static accessor used by the pager's page listener to reach the image view.
     */
    public static CamImageView getCamImageView(ViewCameraFragment fragment) {
        return fragment.camImageView;
    }
}
