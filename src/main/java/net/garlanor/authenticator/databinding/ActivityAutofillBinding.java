/*
 * Holds direct references to the views of the activity_autofill layout under a LinearLayout root:
 * two image buttons, a recycler view, a search view, a toolbar and two text views. Callers get an
 * instance through inflate, which inflates the layout and hands the root to bind, or they call
 * bind on a root that is already inflated. bind resolves each child by id and fails with a
 * NullPointerException that names the first missing one. The constructor is private, so these
 * factories are the only way to create a binding.
 */
package net.garlanor.authenticator.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.garlanor.authenticator.R;

public final class ActivityAutofillBinding implements ViewBinding {
    public final ImageButton addBtn;
    public final ImageButton closeBtn;
    public final RecyclerView rvEntries;
    public final SearchView searchField;
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final TextView toolbarTitle;
    public final TextView tvResults;

    private ActivityAutofillBinding(LinearLayout rootView, ImageButton addBtn, ImageButton closeBtn, RecyclerView rvEntries, SearchView searchField, Toolbar toolbar, TextView toolbarTitle, TextView tvResults) {
        this.rootView = rootView;
        this.addBtn = addBtn;
        this.closeBtn = closeBtn;
        this.rvEntries = rvEntries;
        this.searchField = searchField;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
        this.tvResults = tvResults;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Convenience overload that inflates with no parent and without attaching, so the caller must
     * attach getRoot itself.
     */
    public static ActivityAutofillBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, since attaching calls parent.addView.
     */
    public static ActivityAutofillBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false to LayoutInflater makes it return the inflated root rather than the
        // parent; a non-null parent still supplies layout params, and attaching is done explicitly
        // below.
        View root = inflater.inflate(R.layout.activity_autofill, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAutofillBinding bind(View rootView) {
        // id always holds the id of the lookup just attempted, so when one returns null the nested
        // checks fall through and the message names that view; for example, a layout lacking
        // tvResults reports R.id.tvResults.
        int id = R.id.addBtn;
        ImageButton addBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (addBtn != null) {
            id = R.id.closeBtn;
            ImageButton closeBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (closeBtn != null) {
                id = R.id.rvEntries;
                RecyclerView rvEntries = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                if (rvEntries != null) {
                    id = R.id.searchField;
                    SearchView searchField = (SearchView) ViewBindings.findChildViewById(rootView, id);
                    if (searchField != null) {
                        id = R.id.toolbar;
                        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                        if (toolbar != null) {
                            id = R.id.toolbar_title;
                            TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (toolbarTitle != null) {
                                id = R.id.tvResults;
                                TextView tvResults = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (tvResults != null) {
                                    // The cast assumes the layout root is a LinearLayout; any
                                    // other root type raises ClassCastException.
                                    return new ActivityAutofillBinding((LinearLayout) rootView, addBtn, closeBtn, rvEntries, searchField, toolbar, toolbarTitle, tvResults);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
