/*
 * Disposable that only records a flag; volatile so a dispose on one thread is seen by workers on
 * others.
 */
package com.evtaren.app.rx;

public class DefaultDisposable implements Disposable {
    private volatile boolean disposed;

    @Override
    public void dispose() {
        disposed = true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
