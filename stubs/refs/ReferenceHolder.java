// Stand-in for a holder of an atomic reference (not served under this name), made with a first value and a second.
package refs;

import java.util.concurrent.atomic.AtomicReference;

public class ReferenceHolder {
    public final Object reference;
    public final Object first;
    public final Object second;

    public ReferenceHolder() {
        this(null, null);
    }

    public ReferenceHolder(Object first, Object second) {
        this.reference = new AtomicReference<>(first);
        this.first = first;
        this.second = second;
    }

    public ReferenceHolder(int kind, String first, String second) {
        this((Object) first, second);
    }
}
