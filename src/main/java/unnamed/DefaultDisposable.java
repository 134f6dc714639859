package unnamed;

import com.evtaren.app.rx.Disposable;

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
