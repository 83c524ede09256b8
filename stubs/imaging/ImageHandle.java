// Stand-in for a camera library's image proxy (not served; the device is not rebuilt).
package imaging;

public class ImageHandle {
}
