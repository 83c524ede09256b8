// Stand-in for a component provider (not served under this name): hands out the value it was made with.
package listeners;

public class ResultWrapper {
    private final Object value;

    public ResultWrapper(Object value) {
        this.value = value;
    }

    public Object get() {
        return value;
    }
}
