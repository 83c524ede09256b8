// Stand-in for a future-chaining function (not served under this name).
package chain;

public interface FunctionHandle {
    Object invoke(Object value);
}
