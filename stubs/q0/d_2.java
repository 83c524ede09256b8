// Stand-in for a renamed surface configuration helper of a camera library (not served; the device is not rebuilt): a size within the format's maximum is "s" (standard), a larger one "max".
package q0;

import android.util.Size;

public final class d_2 {
    private d_2() {
    }

    public static Object R(int format, Size size, Size maximum, int cameraMode, Object tables, Object captureType) {
        boolean standard = (long) size.getWidth() * size.getHeight() <= (long) maximum.getWidth() * maximum.getHeight();
        return format + "/" + captureType + "/" + (standard ? "s" : "max");
    }
}
