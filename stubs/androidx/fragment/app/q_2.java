// Stand-in for a renamed mapping function.
package androidx.fragment.app;

public interface q_2 {
    Object invoke(Object value);
}
