package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.PreferenceManager;


import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.qldAu.QueenslandCamActivity;
import com.evtaren.app.trafficcam.qldAu.QueenslandCamApplication;
import com.evtaren.app.trafficcam.qldAu.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import trafficserver.TrafficDataServer;

/**
 * Starts the app as Android does and lets its background work finish. Activities and servers
 * started here are closed after each test, so no subscriber stays on the EventBus.
 */
public abstract class AppTestSupport {

    public final List<ActivityController<?>> controllers = new ArrayList<>();
    public TrafficDataServer server;

    @After
    public void closeApp() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        if (server != null) {
            server.stop();
        }
        MapHelper.locationPromptShown = false;
    }

    public static QueenslandCamApplication app() {
        return (QueenslandCamApplication) RuntimeEnvironment.getApplication();
    }

    /** Serves a folder holding the given feed (none: no feed, so downloads fail) and points root_url at it. */
    public Path serveFeed(String feedJson) throws IOException {
        Path folder = Files.createTempDirectory("feed");
        if (feedJson != null) {
            Files.write(folder.resolve("webcameras.geojson"), feedJson.getBytes("UTF-8"));
        }
        server = new TrafficDataServer(folder, 0).start();
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("root_url", server.rootUrl()).commit();
        return folder;
    }

    /** Saves cameras (location, id cam-N) whose images the local server serves, as an earlier feed would have. */
    public List<Camera> saveServedCameras(String... locations) throws Exception {
        Path folder = serveFeed(null);
        List<Camera> cameras = new ArrayList<>();
        for (int i = 0; i < locations.length; i++) {
            Files.copy(Paths.get("src/main/res/drawable/placeholder.png"), folder.resolve("cam-" + i + ".png"));
            Camera camera = new Camera("cam-" + i, locations[i]);
            camera.href = server.rootUrl() + "/cam-" + i + ".png";
            DatabaseHelper.get().getCameraDao().create(camera);
            cameras.add(camera);
        }
        return cameras;
    }

    /** A fling across the view, as a finger makes it: down, move, up within 20 ms. */
    public static void fling(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    /** Launches the launcher activity and waits until a camera feed has reached it. */
    public QueenslandCamActivity startApp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<QueenslandCamActivity> controller = Robolectric.buildActivity(QueenslandCamActivity.class).setup();
        controllers.add(controller);
        QueenslandCamActivity activity = controller.get();
        waitFor(() -> activity.camFeed != null);
        idleFor(1100);
        return activity;
    }

    /** The fragment shown in the screen's fragment container (the map lives in its own container). */
    public static androidx.fragment.app.Fragment shownFragment(QueenslandCamActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public <A extends android.app.Activity> A start(Class<A> type, android.content.Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds; background threads keep working meanwhile,
     * and the looper clock moves on with them, so delayed retries and batches are delivered.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idleFor(10);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
