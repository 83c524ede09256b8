// Stand-in for a camera library's deferrable surface (not served; the device is not rebuilt): a surface that can be released.
package imaging;

public class SurfaceHandle {
    public boolean released;

    public void release() {
        released = true;
    }
}
