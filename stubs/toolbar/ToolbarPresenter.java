// Stand-in for a toolbar menu presenter (not served under this name).
package toolbar;

import menu.MenuBuilder;
import menu.MenuCallback;

public class ToolbarPresenter {
    public MenuCallback menuCallback;
    public MenuBuilder menu;
}
