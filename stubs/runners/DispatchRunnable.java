// Stand-in for a camera library's availability fetch (not served; the device is not rebuilt): completes with the cameras the host knows as available.
package runners;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.dispatch.CameraAvailabilityHost;

public class DispatchRunnable implements Runnable {
    private final CameraAvailabilityHost host;
    private final CallbackToFutureAdapter.Completer<Object> completer;

    public DispatchRunnable(int kind, CameraAvailabilityHost host, CallbackToFutureAdapter.Completer<Object> completer) {
        this.host = host;
        this.completer = completer;
    }

    @Override
    public void run() {
        completer.set(host.availableCameraIds);
    }
}
