// Stand-in for an event store's configuration (not served under this name).
package eventstore;

public class StoreConfig {
    public final int maxBatchSize;

    public StoreConfig(int maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }
}
