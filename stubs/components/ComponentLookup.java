// Stand-in for a component container (not served under this name): the instances registered under their classes.
package components;

import java.util.HashMap;
import java.util.Map;

public class ComponentLookup {
    private final Map<Class<?>, Object> instances = new HashMap<>();

    public ComponentLookup(Map<Class<?>, Object> instances) {
        this.instances.putAll(instances);
    }

    protected ComponentLookup(ComponentLookup other) {
        this.instances.putAll(other.instances);
    }

    public Object get(Class<?> type) {
        return instances.get(type);
    }
}
