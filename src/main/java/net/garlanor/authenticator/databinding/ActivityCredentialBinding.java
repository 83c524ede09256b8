/*
 * Wraps the activity_credential layout, whose binding exposes only its ConstraintLayout root and
 * no child views. inflate inflates the layout and passes the root to bind, which rejects null.
 */
package net.garlanor.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import net.garlanor.authenticator.R;

public final class ActivityCredentialBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    private ActivityCredentialBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityCredentialBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCredentialBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_credential, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCredentialBinding bind(View rootView) {
        // With no child lookups, null is the only input rejected here, raising a
        // NullPointerException with the message rootView; a root that is not a ConstraintLayout
        // fails the cast instead.
        if (rootView != null) {
            return new ActivityCredentialBinding((ConstraintLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }
}
