// Stand-in for a feature with its wanted value (a camera library, not served; the device is not rebuilt): supported when the camera offers that value.
package camerafeature;

import app.dispatch.CameraAvailabilityHost;
import camerainfo.CameraRegistry;
import featuretype.FeatureName;

public final class FeatureChecker {
    private final FeatureName name;
    public final Object value;

    public FeatureChecker(FeatureName name, Object value) {
        this.name = name;
        this.value = value;
    }

    public FeatureName featureName() {
        return name;
    }

    public boolean isSupported(CameraAvailabilityHost host, CameraRegistry camera) {
        return camera.supported.getOrDefault(name, java.util.Collections.emptySet()).contains(value);
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
