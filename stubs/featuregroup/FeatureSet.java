// Stand-in for a feature group (a camera library, not served; the device is not rebuilt).
package featuregroup;

import java.util.ArrayList;
import java.util.List;

import camerafeature.FeatureChecker;

public final class FeatureSet {
    public final List<FeatureChecker> features;

    public FeatureSet(List<FeatureChecker> features) {
        this.features = new ArrayList<>(features);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FeatureSet && features.equals(((FeatureSet) other).features);
    }

    @Override
    public int hashCode() {
        return features.hashCode();
    }
}
