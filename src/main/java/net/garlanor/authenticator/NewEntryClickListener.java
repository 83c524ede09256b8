/*
 * Sends a click from a NewEntryActivity button to one of three static handlers by kind, passing
 * the activity and the clicked View through. Kind 0 toggles password field visibility, kind 1
 * closes the activity, and any other value opens autofill settings.
 */
package net.garlanor.authenticator;

import android.view.View;

public final class NewEntryClickListener implements View.OnClickListener {

    public final NewEntryActivity activity;
    public final int kind;

    public NewEntryClickListener(NewEntryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                NewEntryActivity.togglePasswordFieldVisibility(activity, view);
                break;
            case 1:
                NewEntryActivity.closeActivity(activity, view);
                break;
            default:
                NewEntryActivity.openAutofillSettings(activity, view);
        }
    }
}
