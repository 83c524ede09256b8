/*
 * Checked exception whose no-argument form says a foreground activity is needed; the int
 * constructor passes no message, so getMessage returns null.
 */
package unnamed;

public final class WakeLockException extends Exception {
    public WakeLockException() {
        super("wakelock requires a foreground activity");
    }

    public WakeLockException(int code) {
    }

    public WakeLockException(String message) {
        super(message);
    }

    public WakeLockException(String message, Throwable cause) {
        super(message, cause);
    }
}
