// Stand-in for an event transport's event (not served under this name): payload and metadata.
package transport;

import java.util.Collections;
import java.util.Map;

import app.dispatch.EventBuilder;

public final class EventRecord {
    public final String payload;
    public final Map<String, String> metadata;

    public EventRecord(String payload, Map<String, String> metadata) {
        this.payload = payload;
        this.metadata = Collections.unmodifiableMap(metadata);
    }

    public EventBuilder toBuilder() {
        return new EventBuilder(payload, metadata);
    }
}
