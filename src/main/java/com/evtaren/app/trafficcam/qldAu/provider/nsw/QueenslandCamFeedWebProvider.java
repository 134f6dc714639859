/*
 * Downloads the live camera GeoJSON, parses it and writes every camera to the database, so later
 * database loads can reuse it. Download and parse errors are only logged, with no fallback. A
 * failed database write does not stop the feed from reaching the activity's two-argument callback
 * with false.
 */
package com.evtaren.app.trafficcam.qldAu.provider.nsw;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.network.WebDownloadRx;
import com.evtaren.app.trafficcam.qldAu.QueenslandCamActivity;
import com.evtaren.app.trafficcam.qldAu.QueenslandCamApplication;
import com.evtaren.app.trafficcam.qldAu.QueenslandCamUtil;
import com.evtaren.app.trafficcam.qldAu.model.QueenslandCamFeed;
import com.evtaren.app.trafficcam.qldAu.provider.AbstractCamFeedProvider;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;

import java.sql.SQLException;

import okhttp3.Request;

public class QueenslandCamFeedWebProvider extends AbstractCamFeedProvider {
    public static final String TAG = QueenslandCamFeedWebProvider.class.getSimpleName();
    /**
     * Bound to this instance so map can call parseFeed, which needs the instance to save to the
     * database.
     */
    public final Function<String, QueenslandCamFeed> parser;

    public QueenslandCamFeedWebProvider(QueenslandCamActivity activity) {
        super(activity);
        parser = this::parseFeed;
    }

    @Override
    public Single<QueenslandCamFeed> createCamFeedSingle() {
        // observeOn(IO) keeps parsing and the database write in map off the main thread. The base
        // subscribe then delivers on main.
        // The root_url preference, when set, replaces the public feed's address.
        String rootUrl = TrafficCamPreferences.get().getRootUrl();
        // With a root of "R", the request goes to "R/webcameras.geojson". An empty preference
        // selects the public feed.
        return WebDownloadRx
                .toSingle(rootUrl.length() > 0 ? rootUrl + "/webcameras.geojson" : "https://data.qldtraffic.qld.gov.au/webcameras.geojson", QueenslandCamFeedWebProvider::customizeRequest)
                .subscribeOn(Schedulers.IO)
                .observeOn(Schedulers.IO)
                .map(parser);
    }

    private QueenslandCamFeed parseFeed(String camJsonStr) {
        QueenslandCamFeed feed;
        // An empty response body maps to the application's shared EMPTY_CAM_FEED, which is still
        // passed to saveToDatabase.
        if (camJsonStr == null || camJsonStr.length() == 0) {
            feed = QueenslandCamApplication.EMPTY_CAM_FEED;
        } else {
            feed = QueenslandCamUtil.parseCamFeed(camJsonStr);
        }
        // Saving happens before the feed is returned, so it runs on the IO scheduler and finishes
        // before the activity is called.
        saveToDatabase(feed);
        return feed;
    }

    @Override
    public void onCamListAvailable(QueenslandCamFeed feed) {
        getActivity().onCamListAvailable(feed, false);
    }

    @Override
    public void handleOnError(Throwable throwable) {
        Log.e(TAG, "error:", throwable);
    }

    /**
     * Returns the builder unchanged. It is the request hook handed to WebDownloadRx.toSingle.
     */
    public static Request.Builder customizeRequest(Request.Builder request) {
        return request;
    }

    public final void saveToDatabase(QueenslandCamFeed feed) {
        if (feed != null) {
            try {
                Dao<Camera, String> cameraDao = DatabaseHelper.get().getCameraDao();
                // All createOrUpdate calls run inside one ORMLite batch task instead of as
                // separate writes. Any exception is logged and swallowed.
                cameraDao.callBatchTasks(() -> saveCameras(feed, cameraDao));
            } catch (Exception e) {
                Log.e(TAG, "error writing to database.", e);
            }
        }
    }

    /**
     * createOrUpdate inserts cameras with new ids and updates those already stored. The empty
     * string only satisfies the batch callable's return type.
     */
    public static String saveCameras(QueenslandCamFeed feed, Dao<Camera, String> cameraDao) throws SQLException {
        for (Camera camera : feed.cameras) {
            cameraDao.createOrUpdate(camera);
        }
        return "";
    }

    @Override
    public void handleOnSuccess() {
    }
}
