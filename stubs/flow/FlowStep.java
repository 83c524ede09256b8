// Stand-in for a flow library piece (not served under this name).
package flow;

import subscription.Subscription;

public final class FlowStep {
    public final FlowNode node;
    public final Subscription subscription;
    public final FlowResult result;

    public FlowStep(FlowNode node, Subscription subscription, FlowResult result) {
        this.node = node;
        this.subscription = subscription;
        this.result = result;
    }
}
