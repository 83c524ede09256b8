// Stand-in for a renamed camera logger of a camera library (not served; the device is not rebuilt).
package uf;

import android.util.Log;

public final class b_2 {
    private b_2() {
    }

    public static void t(String tag, String message) {
        Log.d(tag, message);
    }

    public static void n0(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
