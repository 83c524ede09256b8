// Stand-in for an event transport's metrics upload step (not served under this name): the store it clears.
package chain;

public class ChainedFuture {
    public final Object metricsStore;

    public ChainedFuture(Object metricsStore) {
        this.metricsStore = metricsStore;
    }
}
