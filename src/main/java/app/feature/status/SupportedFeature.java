/*
 * Marks a feature group as supported and carries the FeatureSet that was resolved.
 */
package app.feature.status;

import featuregroup.FeatureSet;

/** A feature group the camera supports. */
public class SupportedFeature extends FeatureResult {
    public final FeatureSet features;

    public SupportedFeature(FeatureSet features) {
        this.features = features;
    }
}
