// Stand-in for a CameraX device quirk (camera-camera2 is not served).
package androidx.camera.camera2.internal.compat.quirk;

public class SmallDisplaySizeQuirk {
}
