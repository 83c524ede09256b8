// Stand-in for an event transport's context (not served under this name): a transport name.
package items;

public final class ItemHandle {
    public final String transportName;

    public ItemHandle(String transportName) {
        this.transportName = transportName;
    }
}
