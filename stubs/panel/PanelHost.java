// Stand-in for an activity's panel host (not served under this name): its panels, opened and closed, and its window callback.
package panel;

import java.util.ArrayList;
import java.util.List;

import menu.MenuBuilder;

public class PanelHost {
    public final List<PanelState> panels = new ArrayList<>();
    public final Window window = new Window();
    public boolean menuShowing;
    public boolean destroyed;
    /** Each closePanel call's allMenusAreClosing. */
    public final List<Boolean> closes = new ArrayList<>();

    public void showPanel(int featureId, PanelState panel, MenuBuilder menu) {
        panel.menu = menu;
        panel.open = true;
    }

    public void closePanel(PanelState panel, boolean allMenusAreClosing) {
        panel.open = false;
        closes.add(allMenusAreClosing);
    }

    public static final class Window {
        public Callback callback;
    }

    public interface Callback {
        void onMenuOpened(int featureId, MenuBuilder menu);
    }
}
