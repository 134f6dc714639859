/*
 * Decides where a task runs, such as Schedulers' background pool or main looper.
 */
package com.evtaren.app.rx.scheduler;

public interface Scheduler {
    void schedule(Runnable task);
}
