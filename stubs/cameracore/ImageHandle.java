// Stand-in for an image proxy (a camera library, not served; the device is not rebuilt).
package cameracore;

public class ImageHandle {
    public boolean closed;

    public void close() {
        closed = true;
    }
}
