/*
 * Binds the credential_activity layout, rooted in a ConstraintLayout, to a cancel button, a
 * FrameLayout container, an image view and a text view. inflate inflates the layout and routes the
 * root through bind, which fetches the four children in order and builds the binding only when
 * every one is present. A missing child ends bind with a NullPointerException carrying its
 * resource name.
 */
package net.garlanor.authenticator.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import net.garlanor.authenticator.R;

public final class CredentialActivityBinding implements ViewBinding {
    public final Button btnCancelUserValidation;
    public final FrameLayout fragmentContainer;
    public final ImageView imageView;
    private final ConstraintLayout rootView;
    public final TextView textView;

    private CredentialActivityBinding(ConstraintLayout rootView, Button btnCancelUserValidation, FrameLayout fragmentContainer, ImageView imageView, TextView textView) {
        this.rootView = rootView;
        this.btnCancelUserValidation = btnCancelUserValidation;
        this.fragmentContainer = fragmentContainer;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static CredentialActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so the returned view is the layout root; parent must be
     * non-null if attachToParent is true.
     */
    public static CredentialActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.credential_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CredentialActivityBinding bind(View rootView) {
        // id is reassigned before each lookup so a failure can be traced to the exact child that
        // was missing.
        int id = R.id.btnCancelUserValidation;
        Button btnCancelUserValidation = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnCancelUserValidation != null) {
            // The resource fragment_container backs the fragmentContainer field, and its resource
            // name is what a failure reports.
            id = R.id.fragment_container;
            FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer != null) {
                id = R.id.imageView;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (imageView != null) {
                    id = R.id.textView;
                    TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (textView != null) {
                        // Unlike the LinearLayout bindings, this root is cast to ConstraintLayout;
                        // any other root type throws ClassCastException.
                        return new CredentialActivityBinding((ConstraintLayout) rootView, btnCancelUserValidation, fragmentContainer, imageView, textView);
                    }
                }
            }
        }
        // For example, a layout without imageView leaves id at R.id.imageView, so the message ends
        // with id/imageView.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
