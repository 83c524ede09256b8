// Stand-in for a camera library's immediate future (not served): a ListenableFuture complete from the start, with a value or (kind 1) a failure.
package futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class ImmediateFuture implements ListenableFuture {
    private final Object value;
    private final int kind;

    public ImmediateFuture(Object valueOrError, int kind) {
        this.value = valueOrError;
        this.kind = kind;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        // An executor that throws here passes the exception to the caller; the library's immediate
        // future catches and logs it instead.
        executor.execute(listener);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Object get() throws ExecutionException {
        if (kind == 1) {
            throw new ExecutionException((Throwable) value);
        }
        return value;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws ExecutionException {
        return get();
    }
}
