/*
 * End-to-end Robolectric tests of the camera screens, run against cameras saved in the database
 * whose images a local server serves. They cover the swipeable camera view, the searchable camera
 * lists, expressway events and the screen they open, and the full-screen camera activity. They
 * also unit-check swipe thresholds, list filtering, expressway repeat timing and bulk view modes.
 * Each test builds its own state through AppTestSupport, which closes the activities and the
 * server after it.
 */
package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evtaren.app.commons.gesture.SwipeHelper;
import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.trafficcam.camview.BulkCamView;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.event.ShowExpresswayEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.qldAu.QueenslandCamActivity;
import com.evtaren.app.trafficcam.qldAu.R;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.CamImageView;
import com.evtaren.app.trafficcam.view.CameraFullListFragment;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest extends AppTestSupport {

    List<Camera> cameras;
    QueenslandCamActivity activity;
    ViewCameraFragment fragment;

    /**
     * Ids cam-0 to cam-2 follow the argument order, not the order in which cameras are shown.
     */
    void startOnCameras() throws Exception {
        cameras = saveServedCameras("Bruce Highway - Caboolture", "Pacific Motorway - Nerang", "Pacific Motorway - Beenleigh");
        activity = startApp();
        fragment = (ViewCameraFragment) shownFragment(activity);
    }

    String shownId() {
        return fragment.camImageView.camera.id;
    }

    @Test
    public void cameraImageDescriptionAndSwipes() throws Exception {
        startOnCameras();
        CamImageView view = fragment.camImageView;

        // The last-updated text filling in marks a finished load: loadTimes then holds the first
        // camera's href and the progress wheel is hidden.
        waitFor(() -> view.lastUpdatedText.getText().length() > 0);
        assertTrue(TrafficCamUtil.loadTimes.containsKey(cameras.get(0).href));
        assertEquals(View.GONE, view.progressWheel.getVisibility());
        assertEquals("Bruce Highway - Caboolture", view.descText.getText().toString());

        // sorted by location: Bruce, Pacific - Beenleigh, Pacific - Nerang
        fling(view, -300, 0);
        // A leftward fling from Bruce (cam-0) shows the next camera, Beenleigh, which is cam-2
        // because it was saved third.
        assertEquals("cam-2", shownId());
        // Two rightward flings step back to Bruce and then wrap to the last camera, Nerang
        // (cam-1).
        fling(view, 300, 0);
        fling(view, 300, 0);
        assertEquals("cam-1", shownId());
        // A leftward fling from the last camera wraps to the first.
        fling(view, -300, 0);
        assertEquals("cam-0", shownId());

        long loaded = TrafficCamUtil.loadTimes.get(cameras.get(0).href);
        // The pause lets a reload's recorded time exceed the earlier one.
        Thread.sleep(5);
        // A downward fling reloads the image; the wait passes once a newer load time is stored for
        // the same href.
        fling(view, 0, 300);
        waitFor(() -> TrafficCamUtil.loadTimes.get(cameras.get(0).href) > loaded);
        // An upward fling hides the image, and tapping the description section shows it again.
        fling(view, 0, -300);
        assertEquals(View.GONE, view.camImage.getVisibility());
        view.findViewById(R.id.desc_section).performClick();
        assertEquals(View.VISIBLE, view.camImage.getVisibility());
    }

    @Test
    public void listsFilterAndShowTheChosenCamera() throws Exception {
        startOnCameras();
        // Stepping away from the first camera first shows later that a pick from the list resets
        // the sequence.
        fling(fragment.camImageView, -300, 0);
        // Page 1 holds the full camera list; idle lets it attach.
        fragment.pager.setCurrentItem(1);
        idle();
        CameraFullListFragment fullList = fragment.pagerAdapter.fullListFragment;
        ListView rows = fullList.getListView();
        EditText search = fullList.getView().findViewById(R.id.search_cam_text);

        // The adapter filter runs on a worker thread, so the test waits for the row count: the two
        // Pacific cameras, matched without regard to case.
        search.setText("PACIFIC");
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, fullList.clearButton.getVisibility());
        // The clear button, shown while there is search text, empties the search and brings back
        // all three rows.
        fullList.clearButton.performClick();
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals("", search.getText().toString());

        search.setText("nerang");
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // Tapping the only row, Nerang, shows that camera and turns the pager back to the image
        // page.
        rows.performItemClick(null, 0, 0);
        idleFor(100);
        assertEquals("cam-1", shownId());
        assertEquals(0, fragment.pager.getCurrentItem());
        // the next camera follows the chosen one (Nerang, the last), not the one stepped to before
        fling(fragment.camImageView, -300, 0);
        // Nerang is last in location order, so next wraps to Bruce, cam-0.
        assertEquals("cam-0", shownId());
        // The camera list page still holds all three cameras, untouched by the full list's search.
        assertEquals(3, ((androidx.fragment.app.ListFragment) fragment.pagerAdapter.cameraListFragment).getListAdapter().getCount());
    }

    @Test
    public void expresswayShowsItsFirstCameraThenItsCamerasAndAGridTapOpensOne() throws Exception {
        startOnCameras();

        // The first Pacific event shows the first Pacific camera in location order, Beenleigh
        // (cam-2); an immediate second event for the same name starts the expressway activity
        // instead.
        EventBus.getDefault().post(new ShowExpresswayEvent("Pacific"));
        assertEquals("cam-2", shownId());
        EventBus.getDefault().post(new ShowExpresswayEvent("Pacific"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowExpresswayCamActivity.class.getName(), intent.getComponent().getClassName());

        ShowExpresswayCamActivity expressway = start(ShowExpresswayCamActivity.class, intent);
        // Only two of the three cameras are Pacific ones, and the screen opens in single mode.
        assertEquals(2, expressway.cameras.size());
        assertEquals(CamViewMode.SINGLE, expressway.bulkCamView.mode);
        // Each mode button stores its mode in the preferences.
        expressway.listButton.performClick();
        assertEquals(CamViewMode.LIST, TrafficCamPreferences.get().getFavCamMode());
        expressway.gridButton.performClick();
        idleFor(100);
        assertEquals(CamViewMode.GRID, TrafficCamPreferences.get().getFavCamMode());

        // Child 1 is Nerang (cam-1), the second Pacific camera in location order; tapping its
        // image starts ShowCameraActivity with the camera as a parcelable extra.
        expressway.bulkCamView.recyclerView.getChildAt(1).findViewById(R.id.image_view).performClick();
        Intent show = shadowOf(expressway).getNextStartedActivity();
        assertEquals("cam-1", ((Camera) show.getParcelableExtra(ShowCameraActivity.PARAM_CAM)).id);
    }

    @Test
    public void fullScreenCameraShowsReloadsAndCloses() throws Exception {
        Camera camera = saveServedCameras("Bruce Highway - Caboolture").get(0);
        startApp();
        Intent intent = new Intent().putExtra(ShowCameraActivity.PARAM_CAM, camera);

        // The camera arrives as the PARAM_CAM extra; the description shown confirms it was read.
        ShowCameraActivity shown = start(ShowCameraActivity.class, intent);
        waitFor(() -> shown.camView.lastUpdatedText.getText().length() > 0);
        assertEquals("Bruce Highway - Caboolture", shown.camView.descText.getText().toString());
        long loaded = TrafficCamUtil.loadTimes.get(camera.href);
        Thread.sleep(5);
        fling(shown.camView, 0, 300);
        waitFor(() -> TrafficCamUtil.loadTimes.get(camera.href) > loaded);
        // The back button finishes the activity.
        shown.findViewById(R.id.back).performClick();
        assertTrue(shown.isFinishing());

        // The server has no file at this href, so the load fails, yet the progress wheel still
        // ends hidden.
        Camera missing = new Camera("cam-9", "Nowhere");
        missing.href = server.rootUrl() + "/missing.png";
        ShowCameraActivity failed = start(ShowCameraActivity.class, new Intent().putExtra(ShowCameraActivity.PARAM_CAM, missing));
        waitFor(() -> failed.camView.progressWheel.getVisibility() == View.GONE);

        // Without the extra, camera stays null and the activity stays open.
        ShowCameraActivity empty = start(ShowCameraActivity.class, new Intent());
        assertNull(empty.camera);
        assertFalse(empty.isFinishing());
    }

    @Test
    public void swipeNeedsTheMinimumDistanceAlongItsLongerAxis() {
        List<String> swipes = new ArrayList<>();
        // A null view is accepted because the constructor does not use it.
        SwipeHelper helper = new SwipeHelper(app(), null, new SwipeListener() {
            public void onLeftToRight() { swipes.add("right"); }
            public void onRightToLeft() { swipes.add("left"); }
            public void onUpToDown() { swipes.add("down"); }
            public void onDownToUp() { swipes.add("up"); }
        });
        // The threshold is 40 dp at the test display's density, so the cases hold at any density.
        int min = helper.minSwipeDistancePx;

        // Shorter than the minimum along the longer axis gives no swipe, horizontally or
        // vertically.
        assertFalse(helper.onSwipe(min - 1, 0));
        assertFalse(helper.onSwipe(0, -(min - 1)));
        // The longer axis decides: (min, min-1) is a rightward swipe and (min-1, min) a downward
        // one; exactly the minimum counts, since only shorter moves are rejected, and equal
        // lengths would go vertical.
        assertTrue(helper.onSwipe(min, min - 1));
        assertTrue(helper.onSwipe(-min, 0));
        assertTrue(helper.onSwipe(min - 1, min));
        assertTrue(helper.onSwipe(0, -min));
        assertEquals(Arrays.asList("right", "left", "down", "up"), swipes);
    }

    @Test
    public void filterMatchesLocationsIgnoringCaseAndKeepsPositionsOfShownRows() {
        Camera nerang = new Camera("1", "Pacific Motorway - Nerang");
        Camera noLocation = new Camera("2", null);
        Camera bruce = new Camera("3", "Bruce Highway");
        // Unsorted: Bruce, Nerang, then a camera without a location.
        CameraListAdapter adapter = new CameraListAdapter(app(), new ArrayList<>(Arrays.asList(bruce, nerang, noLocation)));

        // The multi-word query matches regardless of case, and a camera without a location matches
        // any text.
        assertTrue(adapter.filterObject(nerang, "pacific MOTOR"));
        assertFalse(adapter.filterObject(bruce, "pacific"));
        assertTrue(adapter.filterObject(noLocation, "anything"));

        // Filtering on nerang keeps Nerang and the camera without a location; positions now count
        // within those two shown rows, so Bruce, filtered out, gives -1.
        adapter.getFilter().filter("nerang");
        waitFor(() -> adapter.getCount() == 2);
        assertSame(nerang, adapter.getItem(0));
        assertEquals(1, adapter.getPosition(noLocation));
        assertEquals(-1, adapter.getPosition(bruce));
    }

    @Test
    public void repeatExpresswayCountsFromTheFirstOfTheSameName() {
        ViewCameraFragment fragment = new ViewCameraFragment();

        // The first Pacific call is not a repeat, an immediate second is, and one 2400 ms back
        // still is; 100 ms more, 2500 in all, is not, so the repeat did not move the start time.
        assertFalse(fragment.isRepeatExpressway("Pacific"));
        assertTrue(fragment.isRepeatExpressway("Pacific"));
        fragment.lastExpresswayTime -= 2400;
        assertTrue(fragment.isRepeatExpressway("Pacific"));
        fragment.lastExpresswayTime -= 100;
        assertFalse(fragment.isRepeatExpressway("Pacific"));
        // A different name or null never counts as a repeat, even for null twice in a row.
        assertFalse(fragment.isRepeatExpressway("Bruce"));
        assertFalse(fragment.isRepeatExpressway(null));
        assertFalse(fragment.isRepeatExpressway(null));
    }

    @Test
    public void bulkViewRebuildsOnlyOnAModeChangeOrWithoutRefresh() {
        // Built from the application context with two cameras and no activity.
        BulkCamView view = new BulkCamView(app());
        view.setData(new ArrayList<>(Arrays.asList(new Camera("1", "A"), new Camera("2", "B"))));

        view.setMode(CamViewMode.LIST, true);
        assertEquals(View.VISIBLE, view.recyclerView.getVisibility());
        assertEquals(View.GONE, view.singleCamView.getVisibility());
        assertEquals(2, view.listAdapter.getItemCount());
        Object listAdapter = view.listAdapter;
        // The same mode with true keeps the adapter; false rebuilds it although the mode is
        // unchanged.
        view.setMode(CamViewMode.LIST, true);
        assertSame(listAdapter, view.listAdapter);
        view.setMode(CamViewMode.LIST, false);
        assertFalse(listAdapter == view.listAdapter);

        // Single mode hides the recycler and shows the first camera of the data.
        view.setMode(CamViewMode.SINGLE, true);
        assertEquals(View.GONE, view.recyclerView.getVisibility());
        assertEquals("1", view.singleCamView.camImageView.camera.id);
    }
}
