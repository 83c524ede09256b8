// Stand-in for a camera library's logger (not served).
package logging;

import android.util.Log;

public final class CameraLogger {
    private CameraLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
