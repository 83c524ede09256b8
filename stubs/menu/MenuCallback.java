// Stand-in for a menu presenter callback (not served under this name).
package menu;

public interface MenuCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
    boolean onOpenMenu(MenuBuilder menu);
}
