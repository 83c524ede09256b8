// Stand-in for a camera library's initializer (not served; the device is not rebuilt): the executor its work runs on.
package camera;

import java.util.concurrent.Executor;

public class CameraInitializer {
    public final Executor executor;

    public CameraInitializer(Executor executor) {
        this.executor = executor;
    }
}
