// Stand-in for a camera library's output surface (not served; the device is not rebuilt).
package camera;

import imaging.SurfaceHandle;

public class OutputSurface extends SurfaceHandle {
}
