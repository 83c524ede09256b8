// Stand-in for a renamed hand-over of a surface output to its processor of a camera library (not served; the device is not rebuilt).
package pd;

import x0.l_2;
import y0.e_2;

public class d_2 implements Runnable {
    private final e_2 processor;
    private final l_2 output;

    public d_2(int kind, e_2 processor, l_2 output) {
        this.processor = processor;
        this.output = output;
    }

    @Override
    public void run() {
        processor.outputs.add(output);
    }
}
