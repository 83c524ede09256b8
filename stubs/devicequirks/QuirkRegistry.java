// Stand-in for a camera library's device quirk table (not served): the quirks this device has, by class.
package devicequirks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class QuirkRegistry {
    public static final Map<Class<?>, Object> quirks = new ConcurrentHashMap<>();

    private QuirkRegistry() {
    }
}
