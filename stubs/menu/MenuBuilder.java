// Stand-in for an app-bar menu (not served under this name): its root and whether it was closed.
package menu;

public class MenuBuilder {
    public boolean closed;

    public MenuBuilder rootMenu() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
        closed = true;
    }
}
