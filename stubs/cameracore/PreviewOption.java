// Stand-in for a preview configuration (a camera library, not served; the device is not rebuilt).
package cameracore;

public class PreviewOption extends ConfigOption {
    public PreviewOption() {
        super(false);
    }
}
