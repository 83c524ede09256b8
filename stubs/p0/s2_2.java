// Stand-in for a renamed session processor of a camera library (not served; the device is not rebuilt): its session mode.
package p0;

public class s2_2 {
    public static final s2_2 a = new s2_2(0);
    public final int mode;

    public s2_2(int mode) {
        this.mode = mode;
    }
}
