/*
 * Binds the text view and image of the autofill_layout_not_connected layout under a LinearLayout
 * root. Instances come only from inflate or bind; bind checks both children and throws a
 * NullPointerException naming whichever is missing first.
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

public final class AutofillLayoutNotConnectedBinding implements ViewBinding {
    public final TextView autofillText;
    public final ImageView img1;
    private final LinearLayout rootView;

    private AutofillLayoutNotConnectedBinding(LinearLayout rootView, TextView autofillText, ImageView img1) {
        this.rootView = rootView;
        this.autofillText = autofillText;
        this.img1 = img1;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static AutofillLayoutNotConnectedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because the root is added after inflation
     * rather than by the inflater.
     */
    public static AutofillLayoutNotConnectedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.autofill_layout_not_connected, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AutofillLayoutNotConnectedBinding bind(View rootView) {
        // The resource id autofill_text backs the autofillText field, and error messages use the
        // resource name.
        int id = R.id.autofill_text;
        TextView autofillText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (autofillText != null) {
            id = R.id.img1;
            ImageView img1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (img1 != null) {
                // Both lookups must succeed and the root must be a LinearLayout for this cast.
                return new AutofillLayoutNotConnectedBinding((LinearLayout) rootView, autofillText, img1);
            }
        }
        // id here is either R.id.autofill_text or R.id.img1, whichever lookup returned null; if
        // both are absent only autofill_text is named, because the checks stop at the first
        // failure.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
