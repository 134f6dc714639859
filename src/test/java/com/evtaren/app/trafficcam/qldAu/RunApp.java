package com.evtaren.app.trafficcam.qldAu;

import android.widget.ListAdapter;

import androidx.preference.PreferenceManager;

import com.evtaren.app.trafficcam.AppTestSupport;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.view.CameraListFragment;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of starting the app: Robolectric stands in for Android, creates the application
 * and the launcher activity from the manifest, lets start-up finish and prints what the screen
 * shows. The system property root_url points the app at a feed server. Its name keeps it out of
 * the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp extends AppTestSupport {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(RunApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        String rootUrl = System.getProperty("root_url", "");
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("root_url", rootUrl).commit();

        QueenslandCamActivity activity = startApp();
        // the web feed, when served, arrives after the saved or bundled one
        idleFor(2000);

        System.out.println("Screen: " + shownFragment(activity).getClass().getSimpleName());
        if (shownFragment(activity) instanceof ViewCameraFragment) {
            ViewCameraFragment fragment = (ViewCameraFragment) shownFragment(activity);
            System.out.println("Camera: " + fragment.camImageView.descText.getText()
                    + " (" + fragment.camImageView.camera.href + ")");
            System.out.println("Last updated: " + fragment.camImageView.lastUpdatedText.getText());
            ListAdapter rows = ((CameraListFragment) fragment.pagerAdapter.cameraListFragment).getListAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                System.out.println("  row " + i + ": " + ((Camera) rows.getItem(i)).location);
            }
        }
        System.out.println("Feed cameras: " + activity.camFeed.cameras.size());
    }
}
