// Stand-in for a use-case configuration (a camera library, not served; the device is not rebuilt).
package cameracore;

public class ConfigOption {
    public final boolean zsl;

    public ConfigOption(boolean zsl) {
        this.zsl = zsl;
    }
}
