/*
 * Each listener is bound to one activity and one kind at construction, so every generator button
 * gets its own instance.
 */
package net.garlanor.authenticator;

import android.view.View;

/**
 * Dispatches button clicks to {@link PasswordGeneratorActivity}.
 */
public final class PasswordGeneratorClickListener implements View.OnClickListener {

    public final PasswordGeneratorActivity activity;
    public final int kind;

    public PasswordGeneratorClickListener(PasswordGeneratorActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0, 1 and 2 go to close, select and copy; every other value, not only 3, goes to
        // onRefreshClicked.
        switch (kind) {
            case 0:
                PasswordGeneratorActivity.onCloseClicked(activity, view);
                break;
            case 1:
                PasswordGeneratorActivity.onSelectClicked(activity, view);
                break;
            case 2:
                PasswordGeneratorActivity.copyPassword(activity, view);
                break;
            default:
                PasswordGeneratorActivity.onRefreshClicked(activity, view);
        }
    }
}
