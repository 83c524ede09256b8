// Stand-in for a flow subscriber (not served under this name).
package flow;

import subscription.Subscription;

public interface FlowNode {
    void onSubscribe(Subscription subscription);
    void process(Subscription subscription, FlowAction action, FlowResult previous, FlowResult current);
}
