// Stand-in for an async function adapter of a camera library (not served): a step from a value to a future.
package futures;

import com.google.common.util.concurrent.ListenableFuture;

public interface ListenerAdapter {
    ListenableFuture apply(Object input) throws Exception;
}
