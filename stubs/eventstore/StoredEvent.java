// Stand-in for an event store's persisted event (not served under this name).
package eventstore;

import transport.EventRecord;
import transport.TransportTarget;

public final class StoredEvent {
    public final long id;
    public final TransportTarget target;
    public final EventRecord record;

    public StoredEvent(long id, TransportTarget target, EventRecord record) {
        this.id = id;
        this.target = target;
        this.record = record;
    }
}
