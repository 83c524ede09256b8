// Stand-in for an image-capture configuration (a camera library, not served; the device is not rebuilt).
package cameracore;

public class ImageCaptureOption extends ConfigOption {
    public ImageCaptureOption() {
        super(false);
    }
}
