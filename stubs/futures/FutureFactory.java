// Stand-in for a camera library's future helpers (not served).
package futures;

import java.util.List;

public final class FutureFactory {
    private FutureFactory() {
    }

    public static ImmediateFuture succeeded(List value) {
        return new ImmediateFuture(value, 0);
    }
}
