// Stand-in for a renamed stream spec resolution result of a camera library (not served; the device is not rebuilt).
package t0;

import java.util.LinkedHashMap;

public final class i_2 {
    public final int a;
    public final LinkedHashMap<Object, Object> b;

    public i_2(int selectedValue, LinkedHashMap<Object, Object> specs) {
        this.a = selectedValue;
        this.b = specs;
    }
}
