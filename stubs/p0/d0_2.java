// Stand-in for a renamed surface edge of a camera library (not served; the device is not rebuilt).
package p0;

public class d0_2 {
}
