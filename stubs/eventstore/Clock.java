// Stand-in for an event store's clock (not served under this name).
package eventstore;

public interface Clock {
    long getTime();
}
