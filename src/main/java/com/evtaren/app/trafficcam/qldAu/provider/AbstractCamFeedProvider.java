/*
 * Runs a subclass's feed source off the main thread and hands the result to the owning activity.
 * Each subclass supplies the Single, an error handler and a success hook. The success hook always
 * runs before the feed is passed to the activity.
 */
package com.evtaren.app.trafficcam.qldAu.provider;

import com.evtaren.app.rx.Disposable;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.qldAu.QueenslandCamActivity;
import com.evtaren.app.trafficcam.qldAu.model.QueenslandCamFeed;

public abstract class AbstractCamFeedProvider {
    public final QueenslandCamActivity activity;

    public AbstractCamFeedProvider(QueenslandCamActivity activity) {
        this.activity = activity;
    }

    private void deliverFeed(QueenslandCamFeed feed){
        handleOnSuccess();
        onCamListAvailable(feed);
    }

    public QueenslandCamActivity getActivity() {
        return activity;
    }

    /**
     * Subclasses override this to call the activity's two-argument variant instead.
     */
    public void onCamListAvailable(QueenslandCamFeed feed){
        activity.onCamListAvailable(feed);
    }

    /**
     * Loading runs on the IO scheduler and both callbacks run on main. The returned Disposable is
     * the caller's handle for cancelling.
     */
    public Disposable subscribe(){
        return createCamFeedSingle()
                .subscribeOn(Schedulers.IO)
                .observeOn(Schedulers.MAIN)
                .subscribe(this::deliverFeed, this::handleOnError);
    }

    public abstract Single<QueenslandCamFeed> createCamFeedSingle();

    public abstract void handleOnError(Throwable throwable);

    public abstract void handleOnSuccess();
}
