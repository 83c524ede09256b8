// Stand-in for a camera library's surface-closed exception (not served).
package imaging;

public class ClosedSurfaceError extends Exception {
    public ClosedSurfaceError(String message, SurfaceHandle surface) {
        super(message + ": " + surface);
    }
}
