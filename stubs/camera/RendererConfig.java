// Stand-in for a camera library's renderer configuration (not served).
package camera;

public class RendererConfig {
}
