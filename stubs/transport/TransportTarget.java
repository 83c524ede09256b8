// Stand-in for an event transport's destination (not served under this name): backend, priority and extras.
package transport;

import java.util.Arrays;

import builders.TargetBuilder;
import priority.EventPriority;

public final class TransportTarget {
    public final String backendName;
    public final EventPriority priority;
    public final byte[] extras;

    public TransportTarget(String backendName, EventPriority priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public static TargetBuilder builder() {
        return new TargetBuilder();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TransportTarget && backendName.equals(((TransportTarget) other).backendName)
                && priority == ((TransportTarget) other).priority && Arrays.equals(extras, ((TransportTarget) other).extras);
    }

    @Override
    public int hashCode() {
        return (backendName.hashCode() * 31 + priority.hashCode()) * 31 + Arrays.hashCode(extras);
    }
}
