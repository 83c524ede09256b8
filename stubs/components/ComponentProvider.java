// Stand-in for the component factory interface of a component runtime (not served under this name); its two callers name the factory method differently, so each falls back on the other.
package components;

public interface ComponentProvider {
    default Object create(ComponentLookup lookup) {
        return getValue(new ComponentContainer(lookup));
    }

    default Object getValue(ComponentContainer container) {
        return create(container);
    }
}
