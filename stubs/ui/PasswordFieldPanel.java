// Stand-in for a renamed password field panel: its field and the icon that tells whether the password shows.
package ui;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

public class PasswordFieldPanel {
    public final EditText passwordField;
    private final ImageView toggle;
    private final int shownIcon;
    private final int hiddenIcon;

    public PasswordFieldPanel(EditText passwordField, ImageView toggle, int shownIcon, int hiddenIcon) {
        this.passwordField = passwordField;
        this.toggle = toggle;
        this.shownIcon = shownIcon;
        this.hiddenIcon = hiddenIcon;
    }

    public void onVisibilityToggled() {
        boolean hidden = passwordField.getTransformationMethod() instanceof PasswordTransformationMethod;
        toggle.setImageResource(hidden ? hiddenIcon : shownIcon);
        toggle.setTag(hidden ? hiddenIcon : shownIcon);
    }
}
