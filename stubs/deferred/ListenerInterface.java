// Stand-in for a deferred-component handler (not served under this name).
package deferred;

public interface ListenerInterface {
    void registerListener(ResultWrapper wrapper);
}
