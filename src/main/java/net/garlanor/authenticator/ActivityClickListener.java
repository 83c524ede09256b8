/*
 * Routes a View click to one of eight handlers, chosen by the kind fixed at construction. One
 * listener class therefore serves the close and cancel buttons of five activities, a search
 * panel's clear action, an ActionController and a password-visibility toggle. The switch casts
 * target unconditionally, so each kind must be paired with a target of the matching type, or the
 * first click throws ClassCastException. Kinds 0 to 6 have their own cases, and every other value,
 * negative ones included, reaches the password toggle.
 */
package net.garlanor.authenticator;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ui.ActionController;
import ui.PasswordFieldPanel;
import ui.SearchPanel;

public final class ActivityClickListener implements View.OnClickListener {

    /**
     * Held as Object because its real type depends on kind; only the switch knows which cast
     * applies.
     */
    public final Object target;
    public final int kind;

    public ActivityClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // kind selects which target type handles the click.
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AutofillActivity.onCloseClick((AutofillActivity) target, view);
                break;
            case 1:
                AutofillSpacesActivity.handleCloseClick((AutofillSpacesActivity) target, view);
                break;
            case 2:
                CredentialActivity.handleCancelClick((CredentialActivity) target, view);
                break;
            case 3:
                NewPasskeyActivity.onCloseClicked((NewPasskeyActivity) target, view);
                break;
            case 4:
                PasskeySelectAccountActivity.handleCloseClick((PasskeySelectAccountActivity) target, view);
                break;
            case 5:
                SearchPanel panel = (SearchPanel) target;
                EditText field = panel.editText;
                // With no field nothing happens and onTextCleared is skipped, but a field whose
                // text is null still triggers the callback.
                if (field != null) {
                    Editable text = field.getText();
                    if (text != null) text.clear();
                    panel.onTextCleared();
                }
                break;
            case 6:
                ((ActionController) target).onAction();
                break;
            default:
                // Toggle password masking while keeping the cursor position.
                PasswordFieldPanel passwordPanel = (PasswordFieldPanel) target;

                TextView targetField = passwordPanel.passwordField;
                if (targetField != null) {
                    // Read before the transformation changes; getSelectionEnd gives -1 when the
                    // field has no cursor, and the later check skips that so setSelection never
                    // receives a negative index.
                    int cursorPos = targetField.getSelectionEnd();

                    // A currently masked field becomes plain text by dropping the transformation;
                    // any other state, including some other transformation method, is switched to
                    // masking.
                    if (passwordPanel.passwordField != null && passwordPanel.passwordField.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        passwordPanel.passwordField.setTransformationMethod(null);
                    } else {
                        passwordPanel.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                    if (cursorPos >= 0) {
                        passwordPanel.passwordField.setSelection(cursorPos);
                    }

                    passwordPanel.onVisibilityToggled();
                }
        }
    }
}
