// Stand-in for a camera library's output settings (not served).
package camera;

public class OutputSettings {
    public final boolean yuvPreferred;

    public OutputSettings(boolean yuvPreferred) {
        this.yuvPreferred = yuvPreferred;
    }
}
