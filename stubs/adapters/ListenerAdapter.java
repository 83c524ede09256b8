// Stand-in for an async function interface (not served under this name).
package adapters;

import com.google.common.util.concurrent.ListenableFuture;

public interface ListenerAdapter {
    ListenableFuture apply(Object value) throws Exception;
}
