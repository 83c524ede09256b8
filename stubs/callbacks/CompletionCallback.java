// Stand-in for a deferred-to-future bridge callback (not served under this name): passes the job's outcome to the future's completer.
package callbacks;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.CancellationException;

import deferred.DeferredJob;

public class CompletionCallback {
    private final CallbackToFutureAdapter.Completer<Object> completer;
    private final DeferredJob job;

    public CompletionCallback(int kind, CallbackToFutureAdapter.Completer<Object> completer, DeferredJob job) {
        this.completer = completer;
        this.job = job;
    }

    public void onCompleted(Throwable cause) {
        if (cause instanceof CancellationException) {
            completer.setCancelled();
        } else if (cause != null) {
            completer.setException(cause);
        } else {
            completer.set(job.getCompleted());
        }
    }
}
