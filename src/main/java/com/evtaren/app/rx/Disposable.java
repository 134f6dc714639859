package com.evtaren.app.rx;

/**
 * Handle of a subscription. Once disposed, the subscription delivers nothing more.
 */
public interface Disposable {
    void dispose();

    boolean isDisposed();
}
