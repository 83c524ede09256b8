// Stand-in for a deferred-component handler (not served under this name).
package listeners;

import deferred.ResultWrapper;

public interface ListenerInterface {
    void accept(ResultWrapper value);
}
