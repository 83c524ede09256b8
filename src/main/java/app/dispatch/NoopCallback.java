/*
 * Carries only an int kind, fixed at construction, that tells the callback's uses apart.
 */
package app.dispatch;

/** A callback with nothing to do; kind tells its uses apart. */
public class NoopCallback {
    public final int kind;

    public NoopCallback(int kind) {
        this.kind = kind;
    }
}
