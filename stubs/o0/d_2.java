// Stand-in for a renamed closer of a surface output of a camera library (not served; the device is not rebuilt).
package o0;

import x0.l_2;

public class d_2 implements Runnable {
    private final l_2 output;

    public d_2(l_2 output, int kind) {
        this.output = output;
    }

    @Override
    public void run() {
        output.close();
    }
}
