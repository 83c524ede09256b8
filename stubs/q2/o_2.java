// Stand-in for a renamed output size helper of a camera library (not served; the device is not rebuilt): a configuration's surface size is the sensor size, or VGA when it is unknown.
package q2;

import android.util.Size;

import p0.b0_2;

public class o_2 {
    public Object b;
    private final Size sensorSize;

    public o_2(b0_2 camera, Size sensorSize) {
        this.sensorSize = sensorSize;
    }

    public Object m(Object config) {
        return sensorSize == null ? new Size(640, 480) : sensorSize;
    }
}
