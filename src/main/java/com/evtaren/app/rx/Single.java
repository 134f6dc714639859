package com.evtaren.app.rx;

import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.rx.scheduler.Scheduler;

import java.util.concurrent.Callable;

/**
 * A value computed once per subscription. The source and every map step run on the subscribeOn
 * scheduler; the value or the error is handed to the observeOn scheduler. Without a scheduler the
 * step runs on the calling thread. A null value counts as an error, and a disposed subscription
 * delivers nothing.
 */
public class Single<T> {
    public final RxContext<T> context;
    public final Callable<T> source;

    public Single(RxContext<T> context, Callable<T> source) {
        this.context = context;
        this.source = source;
    }

    public static <T> Single<T> fromCallable(Callable<T> callable) {
        return new Single<>(new RxContext<T>(), callable);
    }

    public Single<T> subscribeOn(Scheduler scheduler) {
        context.onSubscribeScheduler = scheduler;
        return this;
    }

    public Single<T> observeOn(Scheduler scheduler) {
        context.onObserverScheduler = scheduler;
        return this;
    }

    public <R> Single<R> map(final Function<T, R> function) {
        RxContext<R> mapped = RxContext.map(context, function);
        return new Single<>(mapped, () -> function.apply(call(source)));
    }

    public Disposable subscribe(Consumer<T> onSuccess, Consumer<Throwable> onError) {
        context.onComplete = onSuccess;
        context.onError = onError;
        final Disposable disposable = context.disposable;
        run(context.onSubscribeScheduler, () -> {
            if (disposable.isDisposed()) {
                return;
            }
            try {
                T value = call(source);
                run(context.onObserverScheduler, () -> {
                    if (!disposable.isDisposed()) {
                        context.onComplete.accept(value);
                    }
                });
            } catch (Throwable error) {
                run(context.onObserverScheduler, () -> {
                    if (!disposable.isDisposed()) {
                        context.onError.accept(error);
                    }
                });
            }
        });
        return disposable;
    }

    private static <V> V call(Callable<V> callable) throws Exception {
        V value = callable.call();
        if (value == null) {
            throw new NullPointerException("The source returned a null value");
        }
        return value;
    }

    private static void run(Scheduler scheduler, Runnable task) {
        if (scheduler == null) {
            task.run();
        } else {
            scheduler.schedule(task);
        }
    }
}
