// Stand-in for a renamed surface processor output target of a camera library (not served; the device is not rebuilt).
package x0;

public class k_2 {
    public final int f;

    public k_2(int target) {
        this.f = target;
    }
}
