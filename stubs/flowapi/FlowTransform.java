// Stand-in for a flow transform (not served under this name).
package flowapi;

import flow.FlowContext;

public interface FlowTransform {
    Object transform(FlowContext context, Object value, Object state);
}
