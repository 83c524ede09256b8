// Stand-in for a camera exception (a camera library, not served; the device is not rebuilt).
package cameraconfig;

public class CameraException extends Exception {
    public CameraException(String message) {
        super(message);
    }
}
