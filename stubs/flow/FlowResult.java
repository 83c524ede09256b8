// Stand-in for a flow library piece (not served under this name).
package flow;

public class FlowResult {
    public final Object value;

    public FlowResult(Object value) {
        this.value = value;
    }
}
