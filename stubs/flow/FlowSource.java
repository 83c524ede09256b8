// Stand-in for a flow source (not served under this name): the steps queued for delivery.
package flow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlowSource {
    public final List<FlowStep> queue = new CopyOnWriteArrayList<>();

    public void enqueue(FlowStep step) {
        queue.add(step);
    }
}
