// Stand-in for a renamed argument check of a camera library (not served; the device is not rebuilt).
package r0;

public final class g_2 {
    private g_2() {
    }

    public static void f(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
