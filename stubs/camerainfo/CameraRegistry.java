// Stand-in for a camera's information (a camera library, not served; the device is not rebuilt): the values it offers per feature and how many features it can combine.
package camerainfo;

import java.util.Map;
import java.util.Set;

import featuretype.FeatureName;

public final class CameraRegistry {
    public final Map<FeatureName, Set<Object>> supported;
    public final int maxCombined;

    public CameraRegistry(Map<FeatureName, Set<Object>> supported, int maxCombined) {
        this.supported = supported;
        this.maxCombined = maxCombined;
    }
}
