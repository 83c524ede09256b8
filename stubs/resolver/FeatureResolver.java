// Stand-in for a feature group validator (a camera library, not served; the device is not rebuilt), which also serves as the loader callback of the metadata initializer.
package resolver;

import java.util.HashSet;
import java.util.Set;

import app.dispatch.CameraAvailabilityHost;
import cameraconfig.CameraException;
import camerafeature.FeatureChecker;
import camerainfo.CameraRegistry;
import featuregroup.FeatureSet;
import featuretype.FeatureName;

public class FeatureResolver {
    public volatile Object loaded;

    /** Two values for one feature can't be combined; more features than the camera combines fail. */
    public static void validate(CameraRegistry camera, CameraAvailabilityHost host, FeatureSet set) throws CameraException {
        Set<FeatureName> names = new HashSet<>();
        for (FeatureChecker feature : set.features) {
            if (!names.add(feature.featureName())) {
                throw new IllegalArgumentException("More than one value for " + feature.featureName());
            }
        }
        if (set.features.size() > camera.maxCombined) {
            throw new CameraException(set.features.size() + " features exceed the " + camera.maxCombined + " the camera combines");
        }
    }

    public void onLoaded(Object result) {
        loaded = result;
    }
}
