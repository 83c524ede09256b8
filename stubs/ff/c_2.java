// Stand-in for a renamed context holder.
package ff;

public class c_2 {
    public final Object a;

    public c_2(Object context) {
        this.a = context;
    }
}
