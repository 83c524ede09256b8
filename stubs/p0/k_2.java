// Stand-in for a renamed frame rate defaults of a camera library (not served; the device is not rebuilt).
package p0;

import android.util.Range;

public final class k_2 {
    public static final Range<Integer> h = new Range<>(0, 0);

    private k_2() {
    }
}
