// Stand-in for a marker interface of a camera library (not served).
package release;

public interface Releasable {
}
