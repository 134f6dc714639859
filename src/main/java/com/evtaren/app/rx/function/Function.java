package com.evtaren.app.rx.function;

/**
 * apply declares no checked exception, so callers such as WebDownloadRx call it directly.
 */
public interface Function<T, R> {
    R apply(T t);
}
