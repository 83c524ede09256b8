// Stand-in for a query limit (not served under this name).
package policy;

public final class LimitPolicy {
    public final int limit;

    public LimitPolicy(int limit) {
        this.limit = limit;
    }
}
