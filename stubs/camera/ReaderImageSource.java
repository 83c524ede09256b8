// Stand-in for a camera library's image reader source (not served; the device is not rebuilt).
package camera;

import imaging.ImageReaderHandle;

public class ReaderImageSource extends ImageReaderHandle {
}
