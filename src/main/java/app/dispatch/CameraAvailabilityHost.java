package app.dispatch;

import java.util.List;
import java.util.concurrent.Executor;

/** Where camera availability is fetched: its executor and the cameras it knows as available. */
public class CameraAvailabilityHost {
    public final Object executor;
    public final List<String> availableCameraIds;

    public CameraAvailabilityHost(Executor executor, List<String> availableCameraIds) {
        this.executor = executor;
        this.availableCameraIds = availableCameraIds;
    }
}
