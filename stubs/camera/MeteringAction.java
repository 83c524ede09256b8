// Stand-in for a camera library's focus and metering action (not served; the device is not rebuilt).
package camera;

public class MeteringAction {
}
