// Stand-in for a renamed trigger registrar: pending triggers and the retry delay.
package s7;

import java.util.ArrayList;
import java.util.Collection;

public class t2_2 {
    public final Object a;
    public boolean X;
    public int Y = 1;
    public j2_2 Z;
    private final Collection<a4_2> pending = new ArrayList<>();

    public t2_2(r1_2 runtime) {
        this.a = runtime;
    }

    /** Checks it runs on the worker; here every thread is. */
    public void g() {
    }

    public Collection<a4_2> E() {
        return pending;
    }
}
