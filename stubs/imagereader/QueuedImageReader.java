// Stand-in for a camera library's queued image reader (not served; the device is not rebuilt).
package imagereader;

import imaging.ImageReaderHandle;

public class QueuedImageReader extends ImageReaderHandle {
}
