// Stand-in for a holder of an atomic reference (not served under this name).
package refs;

import java.util.concurrent.atomic.AtomicReference;

public class ReferenceHolder {
    public final Object reference = new AtomicReference<>();
}
