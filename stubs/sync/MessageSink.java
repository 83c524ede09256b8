// Stand-in for an event store's critical-section callback (not served).
package sync;

public interface MessageSink {
    Object flush();
}
