/*
 * Loads the camera feed bundled as an app asset and parses it with QueenslandCamUtil. It is
 * started by the database provider when reading saved cameras fails. Errors from this provider are
 * silently dropped, and successes go to the activity's one-argument callback.
 */
package com.evtaren.app.trafficcam.qldAu.provider.nsw;

import android.util.Log;

import com.evtaren.app.rx.Single;
import com.evtaren.app.trafficcam.qldAu.QueenslandCamActivity;
import com.evtaren.app.trafficcam.qldAu.QueenslandCamUtil;
import com.evtaren.app.trafficcam.qldAu.model.QueenslandCamFeed;
import com.evtaren.app.trafficcam.qldAu.provider.AbstractCamFeedProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class QueenslandCamFeedAssetsProvider extends AbstractCamFeedProvider {
    public static final String TAG = QueenslandCamFeedAssetsProvider.class.getSimpleName();

    public QueenslandCamFeedAssetsProvider(QueenslandCamActivity activity) {
        super(activity);
    }

    @Override
    public Single<QueenslandCamFeed> createCamFeedSingle() {
        return Single.fromCallable(this::loadFromAssets);
    }

    private QueenslandCamFeed loadFromAssets() throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // The asset is opened while the subscription runs, on the IO scheduler, and a missing
            // file surfaces as an IOException to the error handler.
            InputStream assetInputStream = getActivity().getAssets().open("queensland-traffic-cam.json");
            reader = new BufferedReader(new InputStreamReader(assetInputStream, "UTF-8"));

            String line;
            // readLine drops line breaks, so lines are joined without separators. JSON tolerates
            // this because breaks between tokens are only whitespace.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String json = stringBuilder.toString();
            // An empty asset yields the shared EMPTY_CAM_FEED instead of a parse attempt.
            return (json == null || json.length() == 0) ? QueenslandCamUtil.EMPTY_CAM_FEED : QueenslandCamUtil.parseCamFeed(json);
        } finally {
            // Closing happens in finally so the reader is released on parse failures too. A close
            // failure is only logged, so it never replaces the returned feed or the original
            // exception.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "error: ", e);
                }
            }
        }
    }

    @Override
    public void handleOnError(Throwable throwable) {
    }

    @Override
    public void handleOnSuccess() {
    }
}
