/*
 * Holds the per-subscription state of a reactive chain: a disposable handle, the schedulers for
 * subscribing and observing, and the completion and error callbacks.
 */
package com.evtaren.app.rx;

import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.rx.scheduler.Scheduler;

public class RxContext<T> {
    public Disposable disposable = new DefaultDisposable();
    public Scheduler onSubscribeScheduler;
    public Scheduler onObserverScheduler;
    public Consumer<T> onComplete;
    public Consumer<Throwable> onError;

    public RxContext() {
    }

    /**
     * The new context shares the parent's disposable instance and both schedulers, while
     * onComplete and onError start out null.
     */
    public static <T, R> RxContext<R> map(RxContext mother, final Function<T, R> function) {
        RxContext<R> rxContext = new RxContext<>();
        rxContext.onSubscribeScheduler = mother.onSubscribeScheduler;
        rxContext.onObserverScheduler = mother.onObserverScheduler;
        rxContext.disposable = mother.disposable;
        return rxContext;
    }
}
