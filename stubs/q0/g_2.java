// Stand-in for a renamed rectangle helper of a camera library (not served; the device is not rebuilt).
package q0;

import android.graphics.Rect;
import android.util.Size;

public final class g_2 {
    private g_2() {
    }

    public static Size f(Rect rect) {
        return new Size(rect.width(), rect.height());
    }
}
