// Stand-in for a renamed dual surface processor of a camera library (not served; the device is not rebuilt).
package x0;

import java.util.concurrent.atomic.AtomicBoolean;

public class c_2 extends y0.e_2 {
    public final AtomicBoolean e = g;
}
