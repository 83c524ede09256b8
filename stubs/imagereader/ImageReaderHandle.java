// Stand-in for a camera library's image reader (not served; the device is not rebuilt): queued images, of which at most maxImages may be acquired.
package imagereader;

import java.util.ArrayDeque;
import java.util.Deque;

import imaging.ImageHandle;

public class ImageReaderHandle {
    private final Deque<ImageHandle> queued = new ArrayDeque<>();
    private final int maxImages;
    private int acquired;

    public ImageReaderHandle(int maxImages, ImageHandle... images) {
        this.maxImages = maxImages;
        for (ImageHandle image : images) {
            queued.add(image);
        }
    }

    /** The newest queued image (the older ones are dropped), or null when none is queued. */
    public ImageHandle acquireLatestImage() {
        if (queued.isEmpty()) {
            return null;
        }
        if (acquired == maxImages) {
            throw new IllegalStateException("maxImages (" + maxImages + ") has already been acquired");
        }
        // The count never falls here; Android's ImageReader frees a slot when an acquired image is
        // closed.
        acquired++;
        ImageHandle latest = queued.getLast();
        queued.clear();
        return latest;
    }
}
