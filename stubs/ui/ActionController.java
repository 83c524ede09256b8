// Stand-in for a renamed action holder: the action a click runs.
package ui;

public class ActionController {
    private final Runnable action;

    public ActionController(Runnable action) {
        this.action = action;
    }

    public void onAction() {
        action.run();
    }
}
