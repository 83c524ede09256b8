// Stand-in for a camera library's GL renderer (not served; the renderer is not rebuilt): its state and the format its program was applied for.
package glpipeline;

import glutil.InputFormat;

public class RendererState {
    public boolean initState;
    public Thread glThread;
    public InputFormat inputFormat = InputFormat.DEFAULT;
    public Object currentProgram;
    public InputFormat programFormat;

    public void useProgram(Object program) {
        currentProgram = program;
        programFormat = inputFormat;
    }
}
