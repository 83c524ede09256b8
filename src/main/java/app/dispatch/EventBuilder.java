/*
 * Rebuilds an event record from a payload and a private copy of its metadata, so added entries
 * never change the caller's map.
 */
package app.dispatch;

import java.util.HashMap;
import java.util.Map;

import transport.EventRecord;

/** Builds an event again with more metadata. */
public class EventBuilder {
    private final String payload;
    private final Map<String, String> metadata;

    public EventBuilder(String payload, Map<String, String> metadata) {
        this.payload = payload;
        // Copies the map, so addMetadata writes go into this copy only; a name already present is
        // overwritten.
        this.metadata = new HashMap<>(metadata);
    }

    public EventBuilder addMetadata(String name, String value) {
        metadata.put(name, value);
        return this;
    }

    public EventRecord build() {
        return new EventRecord(payload, metadata);
    }
}
