// Stand-in for the use-case types (a camera library, not served; the device is not rebuilt).
package featuregroup;

public enum UseCaseType {
    IMAGE_CAPTURE,
    PREVIEW,
    VIDEO_CAPTURE
}
