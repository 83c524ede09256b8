/*
 * Binds the spaces_autofill layout, a LinearLayout root with a toolbar, its title text, a close
 * button and a RecyclerView. Callers get the binding from inflate, which inflates and then calls
 * bind, or from bind on an existing root. bind fetches the four views in a fixed order and throws
 * a NullPointerException naming the first absent ID. Otherwise it builds the binding with all four
 * non-null.
 */
package net.garlanor.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.garlanor.authenticator.R;

public final class SpacesAutofillBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeBtnSpaces;

  /**
   * No adapter or layout manager is set here; the RecyclerView shows nothing until the caller
   * supplies both.
   */
  @NonNull
  public final RecyclerView rvEntriesSpaces;

  @NonNull
  public final Toolbar toolbarSpaces;

  @NonNull
  public final TextView toolbarTitleSpaces;

  private SpacesAutofillBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeBtnSpaces, @NonNull RecyclerView rvEntriesSpaces,
      @NonNull Toolbar toolbarSpaces, @NonNull TextView toolbarTitleSpaces) {
    this.rootView = rootView;
    this.closeBtnSpaces = closeBtnSpaces;
    this.rvEntriesSpaces = rvEntriesSpaces;
    this.toolbarSpaces = toolbarSpaces;
    this.toolbarTitleSpaces = toolbarTitleSpaces;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpacesAutofillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpacesAutofillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the LinearLayout itself. When attachToParent is
    // true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.spaces_autofill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpacesAutofillBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.closeBtnSpaces;
      ImageButton closeBtnSpaces = ViewBindings.findChildViewById(rootView, id);
      if (closeBtnSpaces == null) {
        break missingId;
      }

      id = R.id.rvEntriesSpaces;
      RecyclerView rvEntriesSpaces = ViewBindings.findChildViewById(rootView, id);
      if (rvEntriesSpaces == null) {
        break missingId;
      }

      // The layout IDs toolbar_spaces and toolbar_title_spaces use underscores while the fields
      // use camelCase; the R.id constant must match the layout, not the field name.
      id = R.id.toolbar_spaces;
      Toolbar toolbarSpaces = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpaces == null) {
        break missingId;
      }

      id = R.id.toolbar_title_spaces;
      TextView toolbarTitleSpaces = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleSpaces == null) {
        break missingId;
      }

      return new SpacesAutofillBinding((LinearLayout) rootView, closeBtnSpaces, rvEntriesSpaces,
          toolbarSpaces, toolbarTitleSpaces);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
