// Stand-in for configuration helpers (a camera library, not served; the device is not rebuilt).
package cameraconfig;

import cameracore.ConfigOption;

public final class ConfigUtils {
    private ConfigUtils() {
    }

    public static boolean containsZsl(ConfigOption option) {
        return option.zsl;
    }
}
