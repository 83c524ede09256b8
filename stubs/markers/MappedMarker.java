// Stand-in for a read-only collection marker interface (not served under this name).
package markers;

public interface MappedMarker {
}
