// Stand-in for a renamed capture type defaults of a camera library (not served; the device is not rebuilt).
package p0;

public final class i2_2 {
    public static final Object e = "PREVIEW";

    private i2_2() {
    }
}
