// Stand-in for a camera library's initialisation task (not served; the device is not rebuilt): completes the handle with the start time it was queued with.
package camera;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

public class InitTask implements Runnable {
    private final CallbackToFutureAdapter.Completer<Object> completer;
    private final long startTime;

    public InitTask(CameraInitializer initializer, Context context, Executor executor, int attempt,
                    CallbackToFutureAdapter.Completer<Object> completer, long startTime) {
        this.completer = completer;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        completer.set(startTime);
    }
}
