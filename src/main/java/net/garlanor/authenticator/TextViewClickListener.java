/*
 * Holds an activity, a TextView and a kind, all fixed at construction. On click, kind 0 decreases
 * the passphrase length and every other value increases it; both handlers receive the stored
 * TextView along with the clicked View.
 */
package net.garlanor.authenticator;

import android.view.View;
import android.widget.TextView;

/**
 * Dispatches clicks that act on a {@link TextView} to {@link PasswordGeneratorActivity}.
 */
public final class TextViewClickListener implements View.OnClickListener {

    public final PasswordGeneratorActivity activity;
    public final int kind;
    public final TextView textView;

    public TextViewClickListener(PasswordGeneratorActivity activity, TextView textView, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                PasswordGeneratorActivity.decrementPassphraseLength(activity, textView, view);
                break;
            default:
                PasswordGeneratorActivity.incrementPassphraseLength(activity, textView, view);
        }
    }
}
