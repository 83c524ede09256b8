// Stand-in for a coroutine job (not served under this name): completes once, with a value, a failure or a cancellation, and tells its completion callbacks.
package deferred;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import callbacks.CompletionCallback;

public class DeferredJob {
    private final List<CompletionCallback> callbacks = new ArrayList<>();
    private boolean done;
    private Object value;
    private Throwable cause;

    public synchronized void invokeOnCompletion(CompletionCallback callback) {
        if (done) {
            callback.onCompleted(cause);
        } else {
            callbacks.add(callback);
        }
    }

    public void complete(Object value) {
        finish(value, null);
    }

    public void completeExceptionally(Throwable cause) {
        finish(null, cause);
    }

    public void cancel() {
        finish(null, new CancellationException());
    }

    /** The value it completed with. */
    public synchronized Object getCompleted() {
        return value;
    }

    private void finish(Object value, Throwable cause) {
        List<CompletionCallback> waiting;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            this.value = value;
            this.cause = cause;
            waiting = new ArrayList<>(callbacks);
        }
        for (CompletionCallback callback : waiting) {
            callback.onCompleted(cause);
        }
    }
}
