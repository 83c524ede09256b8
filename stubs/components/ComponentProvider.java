// Stand-in for a component factory interface of a component runtime (not served under this name).
package components;

public interface ComponentProvider {
    Object create(ComponentLookup lookup);
}
