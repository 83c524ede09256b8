// Stand-in for a renamed use-case option keys of a camera library (not served; the device is not rebuilt).
package p0;

public final class p2_2 {
    public static final String L = "camerax.core.useCase.previewStabilizationMode";
    public static final String M = "camerax.core.useCase.targetFrameRate";
    public static final String N = "camerax.core.useCase.zslDisabled";

    private p2_2() {
    }
}
