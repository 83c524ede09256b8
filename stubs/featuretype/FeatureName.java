// Stand-in for the feature names (a camera library, not served; the device is not rebuilt).
package featuretype;

public enum FeatureName {
    IMAGE_FORMAT,
    DYNAMIC_RANGE,
    FPS_RANGE,
    VIDEO_STABILIZATION
}
