/*
 * Reports an unsupported outcome as a pair: the name of the absent use case and the FeatureChecker
 * that requires it.
 */
package app.feature.status;

import camerafeature.FeatureChecker;

/** A feature that needs a use case the configuration lacks. */
public class UseCaseMissing extends FeatureResult {
    public final String useCase;
    public final FeatureChecker feature;

    public UseCaseMissing(String useCase, FeatureChecker feature) {
        this.useCase = useCase;
        this.feature = feature;
    }
}
