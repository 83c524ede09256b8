// Stand-in for a camera library's zero-shutter-lag ring buffer (not served; the device is not rebuilt).
package zsl;

import java.util.ArrayList;
import java.util.List;

import imaging.ImageHandle;

public class ZslSession {
    public final List<ImageHandle> images = new ArrayList<>();

    public void add(ImageHandle image) {
        images.add(image);
    }
}
