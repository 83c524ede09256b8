/*
 * Binds the views of the new_space layout to typed final fields, so callers reach each child view
 * without looking it up again. Callers get an instance from inflate, which inflates the layout and
 * hands the root to bind, or from bind directly on a root that is already inflated. bind looks up
 * each required child id in a fixed order and builds the binding only once all of them are found.
 * The first id that cannot be found stops the lookup with a NullPointerException naming that id's
 * resource.
 */
package net.garlanor.authenticator.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import net.garlanor.authenticator.R;

/**
 * Holds one root and its child views. All fields are final and set once in the private
 * constructor, so a binding always refers to the views of the single root it was built from.
 */
public final class NewSpaceBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same view object that was passed to
   * bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field can be marked non-null because bind refuses to construct the binding when
   * any of these views is missing.
   */
  @NonNull
  public final Button btnOpenAutofillSettings;

  @NonNull
  public final ImageView btnOpenPasswordGen;

  @NonNull
  public final Button btnSelect;

  @NonNull
  public final ImageView btnViewPassword;

  @NonNull
  public final ImageButton closeBtnSpacesNew;

  @NonNull
  public final TextView lblFolder;

  @NonNull
  public final TextView lblName;

  @NonNull
  public final TextView lblNoVaults;

  @NonNull
  public final TextView lblPassword;

  @NonNull
  public final TextView lblUrl;

  @NonNull
  public final TextView lblUsername;

  @NonNull
  public final TextView lblVault;

  @NonNull
  public final LinearLayout llEntryForm;

  @NonNull
  public final LinearLayout llNoVaults;

  @NonNull
  public final Spinner spFolders;

  @NonNull
  public final Spinner spVaults;

  @NonNull
  public final Switch swAutofill;

  @NonNull
  public final Toolbar toolbarSpacesNew;

  @NonNull
  public final TextView toolbarTitleSpacesNew;

  @NonNull
  public final EditText txtName;

  @NonNull
  public final EditText txtPassword;

  @NonNull
  public final EditText txtUrl;

  @NonNull
  public final EditText txtUsername;

  /**
   * Only bind calls this, after null-checking every view argument. The argument order must match
   * the call in bind exactly. Several parameters share a type, such as the seven TextViews, so
   * swapping two of them would still compile but would bind the wrong views.
   */
  private NewSpaceBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnOpenAutofillSettings, @NonNull ImageView btnOpenPasswordGen,
      @NonNull Button btnSelect, @NonNull ImageView btnViewPassword,
      @NonNull ImageButton closeBtnSpacesNew, @NonNull TextView lblFolder,
      @NonNull TextView lblName, @NonNull TextView lblNoVaults, @NonNull TextView lblPassword,
      @NonNull TextView lblUrl, @NonNull TextView lblUsername, @NonNull TextView lblVault,
      @NonNull LinearLayout llEntryForm, @NonNull LinearLayout llNoVaults,
      @NonNull Spinner spFolders, @NonNull Spinner spVaults, @NonNull Switch swAutofill,
      @NonNull Toolbar toolbarSpacesNew, @NonNull TextView toolbarTitleSpacesNew,
      @NonNull EditText txtName, @NonNull EditText txtPassword, @NonNull EditText txtUrl,
      @NonNull EditText txtUsername) {
    this.rootView = rootView;
    this.btnOpenAutofillSettings = btnOpenAutofillSettings;
    this.btnOpenPasswordGen = btnOpenPasswordGen;
    this.btnSelect = btnSelect;
    this.btnViewPassword = btnViewPassword;
    this.closeBtnSpacesNew = closeBtnSpacesNew;
    this.lblFolder = lblFolder;
    this.lblName = lblName;
    this.lblNoVaults = lblNoVaults;
    this.lblPassword = lblPassword;
    this.lblUrl = lblUrl;
    this.lblUsername = lblUsername;
    this.lblVault = lblVault;
    this.llEntryForm = llEntryForm;
    this.llNoVaults = llNoVaults;
    this.spFolders = spFolders;
    this.spVaults = spVaults;
    this.swAutofill = swAutofill;
    this.toolbarSpacesNew = toolbarSpacesNew;
    this.toolbarTitleSpacesNew = toolbarTitleSpacesNew;
    this.txtName = txtName;
    this.txtPassword = txtPassword;
    this.txtUrl = txtUrl;
    this.txtUsername = txtUsername;
  }

  /**
   * Returns the top-level LinearLayout of the inflated layout, not a child view.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the inflated root is left detached.
   */
  @NonNull
  public static NewSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the addView call below would
   * otherwise throw a NullPointerException.
   */
  @NonNull
  public static NewSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. A non-null
    // parent still lets the inflater build layout parameters for the root, and the attach itself
    // happens explicitly on the next lines.
    View root = inflater.inflate(R.layout.new_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so the returned object wraps the same root that now sits
    // in parent.
    return bind(root);
  }

  @NonNull
  public static NewSpaceBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed. For example, if txtUrl is absent, id equals R.id.txtUrl when the break runs,
    // and the exception message names that resource.
    int id;
    // On success the method returns from inside this block. A break skips that return and falls
    // through to the throw after the block.
    missingId: {
      id = R.id.btnOpenAutofillSettings;
      // findChildViewById searches the descendants of rootView. If a view carries this id but is
      // not a Button, the cast throws ClassCastException before the null check is reached.
      Button btnOpenAutofillSettings = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnOpenAutofillSettings == null) {
        break missingId;
      }

      id = R.id.btnOpenPasswordGen;
      ImageView btnOpenPasswordGen = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnOpenPasswordGen == null) {
        break missingId;
      }

      id = R.id.btnSelect;
      Button btnSelect = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.btnViewPassword;
      ImageView btnViewPassword = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnViewPassword == null) {
        break missingId;
      }

      id = R.id.closeBtnSpacesNew;
      ImageButton closeBtnSpacesNew = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeBtnSpacesNew == null) {
        break missingId;
      }

      id = R.id.lblFolder;
      TextView lblFolder = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lblFolder == null) {
        break missingId;
      }

      id = R.id.lblName;
      TextView lblName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lblName == null) {
        break missingId;
      }

      id = R.id.lblNoVaults;
      TextView lblNoVaults = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lblNoVaults == null) {
        break missingId;
      }

      id = R.id.lblPassword;
      TextView lblPassword = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lblPassword == null) {
        break missingId;
      }

      id = R.id.lblUrl;
      TextView lblUrl = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lblUrl == null) {
        break missingId;
      }

      id = R.id.lblUsername;
      TextView lblUsername = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lblUsername == null) {
        break missingId;
      }

      id = R.id.lblVault;
      TextView lblVault = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lblVault == null) {
        break missingId;
      }

      id = R.id.llEntryForm;
      LinearLayout llEntryForm = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llEntryForm == null) {
        break missingId;
      }

      id = R.id.llNoVaults;
      LinearLayout llNoVaults = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llNoVaults == null) {
        break missingId;
      }

      id = R.id.spFolders;
      Spinner spFolders = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spFolders == null) {
        break missingId;
      }

      id = R.id.spVaults;
      Spinner spVaults = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spVaults == null) {
        break missingId;
      }

      id = R.id.swAutofill;
      Switch swAutofill = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (swAutofill == null) {
        break missingId;
      }

      id = R.id.toolbar_spaces_new;
      Toolbar toolbarSpacesNew = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpacesNew == null) {
        break missingId;
      }

      id = R.id.toolbar_title_spaces_new;
      TextView toolbarTitleSpacesNew = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleSpacesNew == null) {
        break missingId;
      }

      id = R.id.txtName;
      EditText txtName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtPassword;
      EditText txtPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txtUrl;
      EditText txtUrl = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (txtUrl == null) {
        break missingId;
      }

      id = R.id.txtUsername;
      EditText txtUsername = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (txtUsername == null) {
        break missingId;
      }

      // The root itself is cast to LinearLayout, so bind needs the root view to be a LinearLayout.
      // A root of any other class throws ClassCastException here, even when every child is
      // present.
      return new NewSpaceBinding((LinearLayout) rootView, btnOpenAutofillSettings,
          btnOpenPasswordGen, btnSelect, btnViewPassword, closeBtnSpacesNew, lblFolder, lblName,
          lblNoVaults, lblPassword, lblUrl, lblUsername, lblVault, llEntryForm, llNoVaults,
          spFolders, spVaults, swAutofill, toolbarSpacesNew, toolbarTitleSpacesNew, txtName,
          txtPassword, txtUrl, txtUsername);
    }
    // getResourceName turns the numeric id into its package:type/name form. This makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than by returning null, which
    // matches the non-null contract on bind's return value.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
