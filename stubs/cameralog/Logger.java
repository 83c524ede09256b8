// Stand-in for a logger (a camera library, not served; the device is not rebuilt).
package cameralog;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
