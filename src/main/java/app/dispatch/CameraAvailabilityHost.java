/*
 * Carries the inputs of a camera availability lookup and of feature group resolution as public
 * final fields, set once by the constructors.
 */
package app.dispatch;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import camerafeature.FeatureChecker;

/**
 * Where camera availability is fetched (its executor and the cameras it knows as available), and
 * the features and use cases a feature group is resolved for.
 */
public class CameraAvailabilityHost {
    public final Object executor;
    public final List<String> availableCameraIds;
    public final List<FeatureChecker> features;
    public final Object useCases;

    public CameraAvailabilityHost(Executor executor, List<String> availableCameraIds) {
        // Defaults features and useCases to immutable empty lists, so code reading them need not
        // handle null when only cameras are given.
        this(executor, availableCameraIds, Collections.emptyList(), Collections.emptyList());
    }

    public CameraAvailabilityHost(Executor executor, List<String> availableCameraIds, List<FeatureChecker> features, Object useCases) {
        this.executor = executor;
        this.availableCameraIds = availableCameraIds;
        this.features = features;
        this.useCases = useCases;
    }
}
