// Stand-in for a sub-menu (not served under this name): its parent menu and its item.
package menu;

public class SubMenuItem extends MenuBuilder {
    public final MenuBuilder parentMenu;
    public final Object item;

    public SubMenuItem(MenuBuilder parentMenu, Object item) {
        this.parentMenu = parentMenu;
        this.item = item;
    }

    @Override
    public MenuBuilder rootMenu() {
        return parentMenu.rootMenu();
    }
}
