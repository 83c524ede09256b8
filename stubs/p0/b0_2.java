// Stand-in for a renamed camera info of a camera library (not served; the device is not rebuilt): its id and sensor rectangle.
package p0;

import android.graphics.Rect;

public class b0_2 {
    private final String id;
    private final Rect sensorRect;

    public b0_2(String id, Rect sensorRect) {
        this.id = id;
        this.sensorRect = sensorRect;
    }

    public String c() {
        return id;
    }

    public Rect g() {
        return sensorRect;
    }
}
