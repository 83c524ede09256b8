// Stand-in for a renamed holder of a surface processor of a camera library (not served; the device is not rebuilt).
package c6;

public class b_2 {
    public final Object b;

    public b_2(Object processor) {
        this.b = processor;
    }
}
