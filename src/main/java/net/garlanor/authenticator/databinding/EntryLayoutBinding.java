/*
 * Binds the entry_layout layout to a divider, an image view and two text views, all held under a
 * LinearLayout root. inflate inflates the layout and calls bind, which looks up the children in
 * order and returns a binding only when all four are found. Otherwise it throws a
 * NullPointerException naming the first missing id.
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

public final class EntryLayoutBinding implements ViewBinding {
    /**
     * Typed as a plain View, so any view type with id divider3 satisfies the lookup.
     */
    public final View divider3;
    public final ImageView imageViewEntry;
    private final LinearLayout rootView;
    public final TextView txtDescription;
    public final TextView txtEntryName;

    private EntryLayoutBinding(LinearLayout rootView, View divider3, ImageView imageViewEntry, TextView txtDescription, TextView txtEntryName) {
        this.rootView = rootView;
        this.divider3 = divider3;
        this.imageViewEntry = imageViewEntry;
        this.txtDescription = txtDescription;
        this.txtEntryName = txtEntryName;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static EntryLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the root is attached via
     * addView after being inflated without attachment.
     */
    public static EntryLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.entry_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EntryLayoutBinding bind(View rootView) {
        int id = R.id.divider3;
        // No cast is applied to divider3, unlike the other children, whose casts throw
        // ClassCastException on a type mismatch.
        View divider3 = ViewBindings.findChildViewById(rootView, id);
        if (divider3 != null) {
            id = R.id.imageViewEntry;
            ImageView imageViewEntry = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageViewEntry != null) {
                id = R.id.txtDescription;
                TextView txtDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (txtDescription != null) {
                    id = R.id.txtEntryName;
                    TextView txtEntryName = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (txtEntryName != null) {
                        // Requires all four children and a LinearLayout root.
                        return new EntryLayoutBinding((LinearLayout) rootView, divider3, imageViewEntry, txtDescription, txtEntryName);
                    }
                }
            }
        }
        // id names the lookup that returned null; for example, it is R.id.txtDescription if that
        // text view is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
