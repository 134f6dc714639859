/*
 * Tests Single under Robolectric: the work runs on an IO thread, results arrive on the main
 * looper, map steps chain, null values and thrown errors both reach onError, and disposal stops
 * delivery. Every test subscribes through one helper that records whatever arrives.
 */
package com.evtaren.app.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleTest {

    /**
     * Filled by deliver on the main looper and read by the tests once they have waited.
     */
    final List<Object> delivered = new ArrayList<>();
    final List<Thread> workThreads = new ArrayList<>();

    Disposable subscribe(Single<String> single) {
        return single.subscribeOn(Schedulers.IO).observeOn(Schedulers.MAIN)
                .subscribe(value -> deliver(value), error -> deliver(error));
    }

    void deliver(Object value) {
        // Fails if a value or an error arrives off the main looper, which checks observeOn(MAIN).
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        delivered.add(value);
    }

    @Test
    public void workRunsInTheBackgroundAndMapsBeforeDeliveryOnMain() {
        subscribe(Single.fromCallable(() -> {
            workThreads.add(Thread.currentThread());
            return "feed";
        }).map(String::length).map(String::valueOf));

        // Drives the main looper until the delivery posted from the IO thread has run.
        AppTestSupport.waitFor(() -> !delivered.isEmpty());
        // Traced: feed has length 4, and valueOf turns 4 into the string 4.
        assertEquals("4", delivered.get(0));
        assertNotSame(Looper.getMainLooper().getThread(), workThreads.get(0));
    }

    @Test
    public void errorsAndNullValuesReachOnError() {
        subscribe(Single.fromCallable(() -> {
            throw new IllegalStateException("down");
        }));
        // A null from the source and a null from a map function each become a
        // NullPointerException, giving two of those beside the one IllegalStateException.
        subscribe(Single.fromCallable(() -> (String) null));
        subscribe(Single.fromCallable(() -> "x").map(x -> (String) null));

        AppTestSupport.waitFor(() -> delivered.size() == 3);
        assertTrue(delivered.stream().anyMatch(e -> e instanceof IllegalStateException));
        assertEquals(2, delivered.stream().filter(e -> e instanceof NullPointerException).count());
    }

    @Test
    public void disposedSubscriptionDeliversNothing() throws Exception {
        Disposable disposable = subscribe(Single.fromCallable(() -> "late"));
        // Disposed before the main looper runs, so either the IO task sees the flag before calling
        // the source or the main-thread check drops the result.
        disposable.dispose();
        Disposable failing = subscribe(Single.fromCallable(() -> {
            throw new IllegalStateException();
        }));
        failing.dispose();

        // Gives the IO threads time to finish, then idle runs any posted deliveries, all of which
        // must be dropped.
        Thread.sleep(200);
        AppTestSupport.idle();
        assertTrue(disposable.isDisposed());
        assertTrue(delivered.isEmpty());
    }
}
