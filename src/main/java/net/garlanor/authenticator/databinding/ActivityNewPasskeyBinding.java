/*
 * Binds the activity_new_passkey layout to fields under a LinearLayout root: a save button, a
 * close button, three labels, a spinner, a toolbar with its title and a text field. inflate
 * creates the view tree and delegates to bind, which looks up the nine children in a fixed order
 * and builds the binding only if all of them are found. The first missing child stops the chain
 * and is reported by resource name in a NullPointerException. Calling bind on an existing root
 * skips inflation entirely.
 */
package net.garlanor.authenticator.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import net.garlanor.authenticator.R;

public final class ActivityNewPasskeyBinding implements ViewBinding {
    public final Button btnSave;
    public final ImageButton closeBtnSpacesNew;
    public final TextView lblName;
    public final TextView lblPasskey;
    public final TextView lblVault;
    public final Spinner spVaultsPasskey;
    private final LinearLayout rootView;
    public final Toolbar toolbarSpacesNew;
    public final TextView toolbarTitleSpacesNew;
    public final EditText txtNamePasskey;

    private ActivityNewPasskeyBinding(LinearLayout rootView, Button btnSave, ImageButton closeBtnSpacesNew, TextView lblName, TextView lblPasskey, TextView lblVault, Spinner spVaultsPasskey, Toolbar toolbarSpacesNew, TextView toolbarTitleSpacesNew, EditText txtNamePasskey) {
        this.rootView = rootView;
        this.btnSave = btnSave;
        this.closeBtnSpacesNew = closeBtnSpacesNew;
        this.lblName = lblName;
        this.lblPasskey = lblPasskey;
        this.lblVault = lblVault;
        this.spVaultsPasskey = spVaultsPasskey;
        this.toolbarSpacesNew = toolbarSpacesNew;
        this.toolbarTitleSpacesNew = toolbarTitleSpacesNew;
        this.txtNamePasskey = txtNamePasskey;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityNewPasskeyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Requires a non-null parent whenever attachToParent is true, because the root is attached
     * with parent.addView after inflation.
     */
    public static ActivityNewPasskeyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root, which bind needs; a
        // parent, when given, only provides layout params here.
        View root = inflater.inflate(R.layout.activity_new_passkey, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityNewPasskeyBinding bind(View rootView) {
        // Lookups run from btnSave first to txtNamePasskey last, and id is reassigned before each
        // one so it names the view whose lookup failed.
        int id = R.id.btnSave;
        Button btnSave = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnSave != null) {
            id = R.id.closeBtnSpacesNew;
            ImageButton closeBtnSpacesNew = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (closeBtnSpacesNew != null) {
                id = R.id.lblName;
                TextView lblName = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (lblName != null) {
                    id = R.id.lblPasskey;
                    TextView lblPasskey = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (lblPasskey != null) {
                        id = R.id.lblVault;
                        TextView lblVault = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (lblVault != null) {
                            id = R.id.spVaultsPasskey;
                            Spinner spVaultsPasskey = (Spinner) ViewBindings.findChildViewById(rootView, id);
                            if (spVaultsPasskey != null) {
                                // The resource id uses snake case, so R.id.toolbar_spaces_new
                                // backs the toolbarSpacesNew field; an error message shows the
                                // resource name, not the field name.
                                id = R.id.toolbar_spaces_new;
                                Toolbar toolbarSpacesNew = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                                if (toolbarSpacesNew != null) {
                                    id = R.id.toolbar_title_spaces_new;
                                    TextView toolbarTitleSpacesNew = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (toolbarTitleSpacesNew != null) {
                                        id = R.id.txtNamePasskey;
                                        EditText txtNamePasskey = (EditText) ViewBindings.findChildViewById(rootView, id);
                                        if (txtNamePasskey != null) {
                                            // Reached only when all nine lookups returned
                                            // non-null; the root must be a LinearLayout or the
                                            // cast throws.
                                            return new ActivityNewPasskeyBinding((LinearLayout) rootView, btnSave, closeBtnSpacesNew, lblName, lblPasskey, lblVault, spVaultsPasskey, toolbarSpacesNew, toolbarTitleSpacesNew, txtNamePasskey);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the stored id into its full package:type/entry name; for example,
        // a missing spinner yields a message ending in id/spVaultsPasskey.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
