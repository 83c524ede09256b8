/*
 * Binds the image and text views of the loading_sneaker_layout layout under a LinearLayout root.
 * inflate inflates the layout and delegates to bind, which requires both children and reports the
 * first missing one by resource name in a NullPointerException.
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

public final class LoadingSneakerLayoutBinding implements ViewBinding {
    public final ImageView imgLoading;
    private final LinearLayout rootView;
    public final TextView txtLoading;

    private LoadingSneakerLayoutBinding(LinearLayout rootView, ImageView imgLoading, TextView txtLoading) {
        this.rootView = rootView;
        this.imgLoading = imgLoading;
        this.txtLoading = txtLoading;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static LoadingSneakerLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only while attachToParent is false, because attaching is done by
     * parent.addView after inflation.
     */
    public static LoadingSneakerLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.loading_sneaker_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoadingSneakerLayoutBinding bind(View rootView) {
        // id is set before each lookup, so the thrown message matches the view that failed, either
        // imgLoading or txtLoading.
        int id = R.id.imgLoading;
        ImageView imgLoading = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imgLoading != null) {
            id = R.id.txtLoading;
            TextView txtLoading = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtLoading != null) {
                // Needs both lookups to be non-null and a LinearLayout root for the cast to
                // succeed.
                return new LoadingSneakerLayoutBinding((LinearLayout) rootView, imgLoading, txtLoading);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
