// Stand-in for an event store's transaction body (not served under this name).
package eventstore;

public interface DatabaseFunction {
    Object applyTo(Object database);
}
