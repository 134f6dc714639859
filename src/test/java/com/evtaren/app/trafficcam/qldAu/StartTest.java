/*
 * Checks the first screen when the database is empty: the camera view opens on the first bundled
 * camera and records it as the last one viewed.
 */
package com.evtaren.app.trafficcam.qldAu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtaren.app.trafficcam.AppTestSupport;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void opensOnTheFirstBundledCameraWithAnEmptyDatabase() throws Exception {
        serveFeed(null);

        QueenslandCamActivity activity = startApp();

        assertTrue(shownFragment(activity) instanceof ViewCameraFragment);
        ViewCameraFragment fragment = (ViewCameraFragment) shownFragment(activity);
        assertEquals("bundled-1", fragment.camImageView.camera.id);
        assertEquals("Bruce Highway - Anzac Avenue", fragment.camImageView.descText.getText().toString());
        // Start-up also writes the camera it shows into the preferences as the last viewed one.
        assertEquals("bundled-1", activity.pref.getLastViewedCamId());
    }
}
