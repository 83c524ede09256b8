// Stand-in for an optional value (not served under this name).
package optional;

public class OptionalContent {
    public final Object value;

    public OptionalContent(Object value, int kind) {
        this.value = value;
    }
}
