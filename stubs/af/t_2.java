// Stand-in for a renamed provider interface.
package af;

public interface t_2 {
    Object get();
}
