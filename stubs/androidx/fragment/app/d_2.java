// Stand-in for renamed library work items (not in the served fragment jar): focus and metering start, GL renderer initialisation.
package androidx.fragment.app;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.dispatch.FocusController;
import camera.MeteringAction;
import camera.RendererConfig;
import glpipeline.GlPipeline;

public class d_2 implements Runnable {
    private final Object target;
    private final Object argument;
    private final CallbackToFutureAdapter.Completer<Object> completer;

    /** Starts focus and metering with action. */
    public d_2(FocusController controller, CallbackToFutureAdapter.Completer<Object> completer, MeteringAction action, int kind) {
        this.target = controller;
        this.argument = action;
        this.completer = completer;
    }

    /** Initialises pipeline's renderer on its GL thread. */
    public d_2(GlPipeline pipeline, RendererConfig config, CallbackToFutureAdapter.Completer<Object> completer) {
        this.target = pipeline;
        this.argument = config;
        this.completer = completer;
    }

    @Override
    public void run() {
        if (target instanceof GlPipeline) {
            ((GlPipeline) target).renderer.glThread = Thread.currentThread();
            ((GlPipeline) target).renderer.initState = true;
        }
        completer.set(argument);
    }
}
