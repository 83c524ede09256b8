// Stand-in for a flow combining operator (not served under this name).
package flow;

import payload.Payload;

public interface FlowOperator {
    Object combine(Object resolved, Payload payload);
}
