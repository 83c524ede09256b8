// Stand-in for an activity panel (not served under this name): its feature id, menu and whether it is open.
package panel;

import menu.MenuBuilder;

public class PanelState {
    public final int featureId;
    public MenuBuilder menu;
    public boolean open;

    public PanelState(int featureId, MenuBuilder menu) {
        this.featureId = featureId;
        this.menu = menu;
    }
}
