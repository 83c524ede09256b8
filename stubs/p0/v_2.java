// Stand-in for a renamed camera configuration of a camera library (not served; the device is not rebuilt): its options.
package p0;

import java.util.Map;

public class v_2 {
    public static final String m = "camerax.core.camera.SessionProcessor";
    private final Map<String, Object> options;

    public v_2(Map<String, Object> options) {
        this.options = options;
    }

    public Object b(Object key, Object defaultValue) {
        return options.getOrDefault(key, defaultValue);
    }
}
