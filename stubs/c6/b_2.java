// Stand-in for a renamed holder of a surface processor and of its outputs' connections of a camera library (not served; the device is not rebuilt).
package c6;

public class b_2 {
    public final Object b;

    /** Each output's connection: primary and secondary input, their targets and the output config. */
    public final java.util.Map<Object, Object[]> connections = new java.util.LinkedHashMap<>();

    public b_2(Object processor) {
        this.b = processor;
    }

    public void f(p0.d0_2 primary, p0.d0_2 secondary, x0.k_2 primaryTarget, x0.k_2 secondaryTarget, java.util.Map.Entry<?, ?> output) {
        connections.put(output.getKey(), new Object[]{primary, secondary, primaryTarget.f, secondaryTarget.f, output.getValue()});
    }
}
