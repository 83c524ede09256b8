// Stand-in for a coroutine deferred value (not served under this name).
package deferred;

public class Deferred extends DeferredJob {
}
