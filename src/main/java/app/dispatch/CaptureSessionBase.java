/*
 * Gives a capture session a string for log lines: CaptureSession@ followed by the id it was built
 * with.
 */
package app.dispatch;

/** A capture session, named in log lines. */
public class CaptureSessionBase {
    private final String id;

    public CaptureSessionBase(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "CaptureSession@" + id;
    }
}
