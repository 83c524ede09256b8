// Stand-in for an event store's critical-section callback (not served under this name).
package sinks;

public interface MessageSink {
    Object runTask();
}
