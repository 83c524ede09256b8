// Stand-in for a renamed surface processor of a camera library (not served; the device is not rebuilt): the outputs handed to it, until it is released.
package y0;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import o0.d_2;

public class e_2 {
    public final AtomicBoolean g = new AtomicBoolean();
    public final List<Object> outputs = new CopyOnWriteArrayList<>();
    public final List<d_2> closers = new CopyOnWriteArrayList<>();

    /** Takes the output now; its closer runs when the processor is released. */
    public void b(pd.d_2 handOver, d_2 closer) {
        handOver.run();
        closers.add(closer);
    }

    public void release() {
        g.set(true);
        for (d_2 closer : closers) {
            closer.run();
        }
    }
}
