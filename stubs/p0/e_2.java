// Stand-in for a renamed attached surface info of a camera library (not served; the device is not rebuilt).
package p0;

import android.util.Range;
import android.util.Size;

public final class e_2 {
    public final Object surfaceConfig;
    public final int format;
    public final Size size;
    public final Object dynamicRange;
    public final Object captureTypes;
    public final Object implementationOptions;
    public final int stabilizationMode;
    public final Range<?> frameRate;
    public final boolean zslDisabled;

    public e_2(Object surfaceConfig, int format, Size size, Object dynamicRange, Object captureTypes, Object implementationOptions,
               int stabilizationMode, Range<?> frameRate, boolean zslDisabled) {
        this.surfaceConfig = surfaceConfig;
        this.format = format;
        this.size = size;
        this.dynamicRange = dynamicRange;
        this.captureTypes = captureTypes;
        this.implementationOptions = implementationOptions;
        this.stabilizationMode = stabilizationMode;
        this.frameRate = frameRate;
        this.zslDisabled = zslDisabled;
    }
}
