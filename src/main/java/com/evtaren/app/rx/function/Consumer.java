/*
 * Callback receiving one value: a Single's result or its error.
 */
package com.evtaren.app.rx.function;

public interface Consumer<T> {
    void accept(T t);
}
