// Stand-in for a holder of an atomic reference (not served under this name).
package holders;

import java.util.concurrent.atomic.AtomicReference;

public class AtomicHolder {
    public final Object reference = new AtomicReference<>();
}
