/*
 * Reads the cameras saved by the web provider, keeping only those marked available. If that read
 * fails or finds none, it starts the assets provider as a fallback.
 */
package com.evtaren.app.trafficcam.qldAu.provider.nsw;

import android.util.Log;

import com.evtaren.app.rx.Single;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.qldAu.QueenslandCamActivity;
import com.evtaren.app.trafficcam.qldAu.model.QueenslandCamFeed;
import com.evtaren.app.trafficcam.qldAu.provider.AbstractCamFeedProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QueenslandCamFeedDatabaseProvider extends AbstractCamFeedProvider {
    public static final String TAG = QueenslandCamFeedDatabaseProvider.class.getSimpleName();

    public QueenslandCamFeedDatabaseProvider(QueenslandCamActivity activity) {
        super(activity);
    }

    @Override
    public Single<QueenslandCamFeed> createCamFeedSingle() {
        return Single.fromCallable(QueenslandCamFeedDatabaseProvider::loadFromDatabase);
    }

    public static QueenslandCamFeed loadFromDatabase() throws SQLException {
        try {
            // Only rows whose available column is true become part of the feed.
            List<Camera> camList = DatabaseHelper.get().getCameraDao().queryForEq(Camera.AVAILABLE_COL, true);
            QueenslandCamFeed feed = new QueenslandCamFeed();
            // An empty result is turned into an error so it takes the same fallback path as a
            // database failure.
            if (camList == null || camList.size() <= 0) {
                throw new RuntimeException("No result from web");
            }
            feed.cameras = new ArrayList<Camera>(camList);
            return feed;
        } catch (SQLException exp) {
            Log.e(TAG, "error reading from db. " + exp);
            throw exp;
        }
    }

    // Load from assets as fall back
    @Override
    public void handleOnError(Throwable throwable) {
        // Each failure starts a separate asset load whose Disposable is dropped, and its result
        // reaches the same activity.
        Log.e(TAG, "error:", throwable);
        new QueenslandCamFeedAssetsProvider(getActivity()).subscribe();
    }

    @Override
    public void handleOnSuccess() {
    }
}
