/*
 * A feed provider whose feed comes from getHazardFeed. Errors are only logged, and results go to
 * the activity's two-argument callback with false.
 */
package com.evtaren.app.trafficcam.qldAu.provider.nsw;

import android.util.Log;

import com.evtaren.app.rx.Single;
import com.evtaren.app.trafficcam.qldAu.model.QueenslandCamFeed;
import com.evtaren.app.trafficcam.qldAu.provider.AbstractCamFeedProvider;

public class QueenslandHazardWebProvider extends AbstractCamFeedProvider{
    public static final String TAG = QueenslandHazardWebProvider.class.getSimpleName();

    @Override
    public Single<QueenslandCamFeed> createCamFeedSingle() {
        return Single.fromCallable(QueenslandHazardWebProvider::getHazardFeed);
    }

    @Override
    public void handleOnError(Throwable throwable) {
        Log.e(TAG, "error:", throwable);
    }

    @Override
    public void onCamListAvailable(QueenslandCamFeed feed) {
        getActivity().onCamListAvailable(feed, false);
    }

    public static QueenslandCamFeed getHazardFeed(){
        return null;
    }

    @Override
    public void handleOnSuccess() {
    }

    /**
     * The activity passed to the base class here is null, so getActivity() returns null for
     * instances made through this constructor.
     */
    protected QueenslandHazardWebProvider() {
        super(null);
    }
}
