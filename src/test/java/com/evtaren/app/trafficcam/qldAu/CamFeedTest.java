/*
 * Checks, under Robolectric, the three ways the Queensland camera feed reaches the app: a GeoJSON
 * feed fetched by the web provider, cameras already saved in the database, and direct parsing with
 * QueenslandCamUtil.parseCamFeed. Each app test calls serveFeed, then startApp, then inspects
 * activity.camFeed, the camera DAO and the fragment on screen. runWebProvider is what lets a test
 * fetch the feed at a chosen moment, after writing or corrupting the feed file, and see whether
 * the fetch failed.
 */
package com.evtaren.app.trafficcam.qldAu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtaren.app.trafficcam.AppTestSupport;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.qldAu.model.QueenslandCamFeed;
import com.evtaren.app.trafficcam.qldAu.provider.nsw.QueenslandCamFeedWebProvider;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CamFeedTest extends AppTestSupport {

    /**
     * Two features in GeoJSON order, [longitude, latitude]. The first description has spaces at
     * both ends so the tests can check that it is trimmed.
     */
    static final String FEED = "{\"type\":\"FeatureCollection\",\"features\":["
            + "{\"geometry\":{\"coordinates\":[153.5,-27.25]},\"properties\":{\"id\":\"web-1\",\"description\":\"  Gateway Motorway - Nudgee \",\"image_url\":\"http://127.0.0.1:1/a.png\"}},"
            + "{\"geometry\":{\"coordinates\":[152.75,-27.5]},\"properties\":{\"id\":\"web-2\",\"description\":\"Ipswich Motorway - Darra\",\"image_url\":\"http://127.0.0.1:1/b.png\"}}]}";

    /** Runs the web provider as requestInitialData does and waits until it has delivered or failed. */
    List<Throwable> runWebProvider(QueenslandCamActivity activity) {
        List<Throwable> failures = new ArrayList<>();
        // The feed shown before the fetch is kept so that waitFor can spot a new feed object by
        // reference.
        QueenslandCamFeed before = activity.camFeed;
        new QueenslandCamFeedWebProvider(activity) {
            @Override
            public void handleOnError(Throwable throwable) {
                // The provider's own error handling runs first. Only then is the failure recorded,
                // which also ends the wait.
                super.handleOnError(throwable);
                failures.add(throwable);
            }
        }.subscribe();
        waitFor(() -> !failures.isEmpty() || activity.camFeed != before);
        return failures;
    }

    @Test
    public void webFeedFromThisMachineIsSavedAndHandedToTheActivity() throws Exception {
        Path folder = serveFeed(null);
        QueenslandCamActivity activity = startApp();
        // The feed file is written only after startApp, so it is runWebProvider that brings in
        // web-1 and web-2.
        Files.write(folder.resolve("webcameras.geojson"), FEED.getBytes("UTF-8"));

        assertTrue(runWebProvider(activity).isEmpty());

        assertEquals("web-1", activity.camFeed.cameras.get(0).id);
        // The stored location has no surrounding spaces, which shows the description was trimmed
        // before it was saved.
        assertEquals("Gateway Motorway - Nudgee", app().getCamera("web-1").location);
        assertEquals("Ipswich Motorway - Darra", DatabaseHelper.get().getCameraDao().queryForId("web-2").location);
        // handed on without redraw: the camera screen still shows the bundled camera
        assertEquals("bundled-1", ((ViewCameraFragment) shownFragment(activity)).camImageView.camera.id);
    }

    @Test
    public void savedCamerasAreLoadedFromTheDatabase() throws Exception {
        Camera saved = new Camera("saved-1", "Logan Motorway - Gateway");
        saved.href = "http://127.0.0.1:1/saved.png";
        DatabaseHelper.get().getCameraDao().create(saved);
        Camera closed = new Camera("saved-2", "Logan Motorway - Kuraby");
        closed.available = false;
        DatabaseHelper.get().getCameraDao().create(closed);
        // Confirms the unavailable flag was really stored. The count of 1 below then comes from
        // leaving out unavailable cameras, not from a lost field.
        assertFalse(DatabaseHelper.get().getCameraDao().queryForId("saved-2").available);
        serveFeed(null);

        QueenslandCamActivity activity = startApp();

        assertEquals(1, activity.camFeed.cameras.size());
        assertEquals("saved-1", ((ViewCameraFragment) shownFragment(activity)).camImageView.camera.id);
    }

    @Test
    public void failedOrUnparsableDownloadLeavesTheCamerasShown() throws Exception {
        Path folder = serveFeed(null);
        QueenslandCamActivity activity = startApp();
        QueenslandCamFeed shown = activity.camFeed;

        // There is no feed file yet, so the first fetch reports exactly one failure.
        assertEquals(1, runWebProvider(activity).size());
        // Here features is a number rather than an array, so this content does not parse as a
        // feed.
        Files.write(folder.resolve("webcameras.geojson"), "{\"features\": 3}".getBytes("UTF-8"));
        assertEquals(1, runWebProvider(activity).size());

        assertEquals(shown, activity.camFeed);
        // Neither failure saved any camera.
        assertEquals(0, DatabaseHelper.get().getCameraDao().countOf());
    }

    @Test
    public void deserializerReadsLongitudeFirstAndTrimsTheDescription() {
        QueenslandCamFeed feed = QueenslandCamUtil.parseCamFeed(FEED);

        Camera cam = feed.getCamera("web-1");
        assertEquals(-27.25, cam.latitude, 0);
        assertEquals(153.5, cam.longitude, 0);
        assertEquals("Gateway Motorway - Nudgee", cam.location);
        assertEquals("http://127.0.0.1:1/a.png", cam.href);
    }

    @Test
    public void parseErrorGivesNull() {
        // A feature without coordinates gives null, and so does text that is not JSON. An empty
        // features array is still a valid feed with no cameras.
        assertNull(QueenslandCamUtil.parseCamFeed("{\"features\":[{\"geometry\":{}}]}"));
        assertNull(QueenslandCamUtil.parseCamFeed("not json"));
        assertNotNull(QueenslandCamUtil.parseCamFeed("{\"features\":[]}"));
    }
}
