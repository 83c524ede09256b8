// Stand-in for a renamed capture session tables of a camera library (not served; the device is not rebuilt).
package p0;

public final class f2_2 {
    public static final Object CAPTURE_SESSION_TABLES = "default";

    private f2_2() {
    }
}
