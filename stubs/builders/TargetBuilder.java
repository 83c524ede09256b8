// Stand-in for an event transport's destination builder (not served under this name).
package builders;

import priority.EventPriority;
import transport.TransportTarget;

public class TargetBuilder {
    private String backendName;
    public EventPriority priority = EventPriority.DEFAULT;
    public byte[] extras;

    public TargetBuilder setBackendName(String backendName) {
        this.backendName = backendName;
        return this;
    }

    public TransportTarget build() {
        if (backendName == null) {
            throw new IllegalStateException("Missing required properties: backendName");
        }
        return new TransportTarget(backendName, priority, extras);
    }
}
