// Stand-in for a component registration (not served under this name): the factory that builds it.
package components;

public class ComponentDefinition {
    public final ComponentProvider provider;

    public ComponentDefinition(ComponentProvider provider) {
        this.provider = provider;
    }
}
