/*
 * Exposes the executor that focus and metering run on, fixed at construction.
 */
package app.dispatch;

import java.util.concurrent.Executor;

/** Runs focus and metering on its camera executor. */
public class FocusController {
    public final Executor executor;

    public FocusController(Executor executor) {
        this.executor = executor;
    }
}
