// Stand-in for a renamed delayed retry of trigger registration: the delays it was scheduled with.
package s7;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class j2_2 {
    public final List<Long> delays = new CopyOnWriteArrayList<>();

    public j2_2(t2_2 registrar, r1_2 runtime, int kind) {
    }

    public void b(long delayMs) {
        delays.add(delayMs);
    }
}
