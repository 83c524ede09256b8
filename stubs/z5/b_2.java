// Stand-in for a renamed provider interface.
package z5;

public interface b_2 {
    Object get();
}
