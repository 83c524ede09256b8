/*
 * Binds the autofill_inline_entry layout, a LinearLayout holding an icon and two text views, to
 * final fields. inflate builds the layout and calls bind, which checks icon, then text1, then
 * text2, and constructs the binding only when all three exist.
 */
package net.garlanor.authenticator.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import net.garlanor.authenticator.R;

public final class AutofillInlineEntryBinding implements ViewBinding {
    public final ImageView icon;
    private final LinearLayout rootView;
    public final TextView text1;
    public final TextView text2;

    private AutofillInlineEntryBinding(LinearLayout rootView, ImageView icon, TextView text1, TextView text2) {
        this.rootView = rootView;
        this.icon = icon;
        this.text1 = text1;
        this.text2 = text2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AutofillInlineEntryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A parent, if given, supplies layout params during inflation; the root is attached only
     * through addView, and only when attachToParent is true.
     */
    public static AutofillInlineEntryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.autofill_inline_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AutofillInlineEntryBinding bind(View rootView) {
        // If text1 is absent, id has already been set to R.id.text1 before the throw, so the
        // message names text1 even though icon was found.
        int id = R.id.icon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = R.id.text1;
            TextView text1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (text1 != null) {
                id = R.id.text2;
                TextView text2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (text2 != null) {
                    // A root that is not a LinearLayout fails this cast.
                    return new AutofillInlineEntryBinding((LinearLayout) rootView, icon, text1, text2);
                }
            }
        }
        // The message carries the full resource name of the first child that was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
