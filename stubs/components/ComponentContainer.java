// Stand-in for a component container (not served under this name), as the second caller names it.
package components;

import java.util.Map;

public class ComponentContainer extends ComponentLookup {
    public ComponentContainer(Map<Class<?>, Object> instances) {
        super(instances);
    }

    public ComponentContainer(ComponentLookup lookup) {
        super(lookup);
    }
}
