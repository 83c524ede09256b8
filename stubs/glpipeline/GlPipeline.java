// Stand-in for a camera library's GL processing pipeline (not served; the renderer is not rebuilt): runs submitted work on its GL executor.
package glpipeline;

import java.util.concurrent.Executor;

import app.dispatch.NoopCallback;

public class GlPipeline {
    public final RendererState renderer = new RendererState();
    private final Executor glExecutor;

    public GlPipeline(Executor glExecutor) {
        this.glExecutor = glExecutor;
    }

    public void submit(Runnable task, NoopCallback onRejected) {
        glExecutor.execute(task);
    }
}
