// Stand-in for a camera library's logger (not served).
package logging;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
