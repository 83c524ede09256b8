/*
 * Binds the activity_passkey_select_account layout to its close button, recycler view, toolbar and
 * toolbar title, all held under a LinearLayout root. Both inflate overloads end in bind, which
 * resolves the four children by id in order and throws a NullPointerException naming the first one
 * that is absent.
 */
package net.garlanor.authenticator.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.garlanor.authenticator.R;

public final class ActivityPasskeySelectAccountBinding implements ViewBinding {
    public final ImageButton closeBtnAccount;
    public final RecyclerView rvEntriesSpaces;
    private final LinearLayout rootView;
    public final Toolbar toolbarSpaces;
    public final TextView toolbarTitleSpaces;

    private ActivityPasskeySelectAccountBinding(LinearLayout rootView, ImageButton closeBtnAccount, RecyclerView rvEntriesSpaces, Toolbar toolbarSpaces, TextView toolbarTitleSpaces) {
        this.rootView = rootView;
        this.closeBtnAccount = closeBtnAccount;
        this.rvEntriesSpaces = rvEntriesSpaces;
        this.toolbarSpaces = toolbarSpaces;
        this.toolbarTitleSpaces = toolbarTitleSpaces;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityPasskeySelectAccountBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflated root is attached to parent only on request, so parent must be non-null when
     * attachToParent is true.
     */
    public static ActivityPasskeySelectAccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_passkey_select_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPasskeySelectAccountBinding bind(View rootView) {
        // id tracks the current lookup; if closeBtnAccount is missing, the throw below reports
        // R.id.closeBtnAccount and no later lookup runs.
        int id = R.id.closeBtnAccount;
        ImageButton closeBtnAccount = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (closeBtnAccount != null) {
            id = R.id.rvEntriesSpaces;
            RecyclerView rvEntriesSpaces = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvEntriesSpaces != null) {
                // The toolbarSpaces field comes from the snake-case resource toolbar_spaces, which
                // is the name an error message would show.
                id = R.id.toolbar_spaces;
                Toolbar toolbarSpaces = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                if (toolbarSpaces != null) {
                    id = R.id.toolbar_title_spaces;
                    TextView toolbarTitleSpaces = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (toolbarTitleSpaces != null) {
                        // The root cast assumes a LinearLayout top view; any other type throws
                        // ClassCastException.
                        return new ActivityPasskeySelectAccountBinding((LinearLayout) rootView, closeBtnAccount, rvEntriesSpaces, toolbarSpaces, toolbarTitleSpaces);
                    }
                }
            }
        }
        // Reached from any failed lookup in the nested checks above, with id still set to that
        // lookup's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
