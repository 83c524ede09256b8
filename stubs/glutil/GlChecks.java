// Stand-in for a camera library's GL state checks (not served).
package glutil;

public final class GlChecks {
    private GlChecks() {
    }

    public static void checkInitState(boolean initialized, boolean expected) {
        if (initialized != expected) {
            throw new IllegalStateException(expected ? "The renderer is not initialized" : "The renderer is already initialized");
        }
    }

    public static void checkGlThread(Thread glThread) {
        if (Thread.currentThread() != glThread) {
            throw new IllegalStateException("Not on the GL thread");
        }
    }
}
