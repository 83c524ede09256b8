// Stand-in for renamed library work items (not in the served fragment jar): focus and metering start, GL renderer initialisation, a metadata load.
package androidx.fragment.app;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.ThreadPoolExecutor;

import app.dispatch.FocusController;
import app.multitype.MultiTypeHolder;
import camera.MeteringAction;
import camera.RendererConfig;
import glpipeline.GlPipeline;
import resolver.FeatureResolver;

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

    /** Loads holder's value into callback on executor's one worker. */
    public d_2(MultiTypeHolder holder, FeatureResolver callback, ThreadPoolExecutor executor, int kind) {
        this.target = callback;
        this.argument = holder.delegate;
        this.completer = null;
    }

    @Override
    public void run() {
        if (target instanceof FeatureResolver) {
            ((FeatureResolver) target).onLoaded(argument);
            return;
        }
        if (target instanceof GlPipeline) {
            ((GlPipeline) target).renderer.glThread = Thread.currentThread();
            ((GlPipeline) target).renderer.initState = true;
        }
        completer.set(argument);
    }
}
