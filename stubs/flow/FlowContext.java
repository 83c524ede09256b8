// Stand-in for a flow context (not served under this name): the element it carries, which another context resolves from it.
package flow;

public class FlowContext {
    public final Object element;

    public FlowContext(Object element) {
        this.element = element;
    }

    /** The element that context carries. */
    public Object resolve(FlowContext context) {
        return context.element;
    }
}
