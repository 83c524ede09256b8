/*
 * Makes opening a session depend on an earlier prepare call: openFuture returns an ImmediateFuture
 * holding this controller once prepare has run, else one holding an IllegalStateException;
 * prepared is never reset.
 */
package app.dispatch;

import com.google.common.util.concurrent.ListenableFuture;

import futures.ImmediateFuture;

/** A capture session to open once it has been prepared. */
public class SessionController {
    private boolean prepared;

    public void prepare() {
        prepared = true;
    }

    /** The opened session, or a failure when it was not prepared first. */
    public ListenableFuture openFuture() {
        return prepared ? new ImmediateFuture(this, 0) : new ImmediateFuture(new IllegalStateException("Session not prepared"), 1);
    }
}
