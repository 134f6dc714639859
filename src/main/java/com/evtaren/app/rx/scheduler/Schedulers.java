package com.evtaren.app.rx.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Schedulers {

    /**
     * Background threads for blocking work (network, disk, database). Daemon threads, so they
     * never keep the process alive.
     */
    public static final Scheduler IO = new Scheduler() {
        private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "rx-io");
            thread.setDaemon(true);
            return thread;
        });

        @Override
        public void schedule(Runnable task) {
            executor.execute(task);
        }
    };

    /**
     * The main looper's thread, where views may be touched.
     */
    public static final Scheduler MAIN = new Scheduler() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void schedule(Runnable task) {
            handler.post(task);
        }
    };

    private Schedulers() {
    }
}
