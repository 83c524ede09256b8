/*
 * Gives callers typed references to the views of the password_generator layout, so they do not
 * need repeated findViewById calls and casts. A binding comes from one of the inflate overloads,
 * which inflate the layout and then call bind, or from calling bind directly on a root that is
 * already inflated. bind looks up each required view beneath the root in a fixed order. It throws
 * a NullPointerException naming the first ID it cannot find. Only when every lookup succeeds does
 * it pass the views to the private constructor, which stores them in public final fields that
 * getRoot and callers read.
 */
package net.garlanor.authenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.garlanor.authenticator.R;

/**
 * Instances come only from bind, since the constructor is private. Every field is final, so a
 * binding keeps the same views for its whole life; inflating the layout again needs a new binding.
 */
public final class PasswordGeneratorBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind fills it by casting the root it was given to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field has the same name as its type. Java chooses a variable over a type when a simple
   * name could mean either, so declarations such as Toolbar Toolbar in bind compile, and a bare
   * Toolbar used as an expression means the variable.
   */
  @NonNull
  public final Toolbar Toolbar;

  @NonNull
  public final Switch azEnabled;

  @NonNull
  public final Switch azMajEnabled;

  /**
   * Typed as ImageView rather than a button, so callers get only ImageView methods on it, though
   * it can still take click listeners.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageButton btnCopyPassword;

  @NonNull
  public final Button btnMinus;

  @NonNull
  public final Button btnPlus;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final Button btnSelect;

  @NonNull
  public final TextView labelAppendNumber;

  @NonNull
  public final TextView labelCapitalizeFirstLetter;

  @NonNull
  public final TextView labelDictionary;

  @NonNull
  public final TextView labelMode;

  @NonNull
  public final TextView labelPassphraseLength;

  @NonNull
  public final TextView labelWordSeparator;

  /**
   * This layout and layoutPasswordGeneratorPassphrase are both required by bind, so removing
   * either ID from the layout makes every bind call throw.
   */
  @NonNull
  public final LinearLayout layoutPasswordGeneratorDefault;

  @NonNull
  public final LinearLayout layoutPasswordGeneratorPassphrase;

  @NonNull
  public final TextView lblAdvanced;

  @NonNull
  public final TextView lblGeneral;

  @NonNull
  public final TextView lblNumbers;

  @NonNull
  public final TextView lblRegroupsSimilarChars;

  @NonNull
  public final TextView lblSymbols;

  @NonNull
  public final TextView lblaz;

  @NonNull
  public final TextView lblazMaj;

  @NonNull
  public final SeekBar lengthBar;

  @NonNull
  public final Switch numbersEnabled;

  @NonNull
  public final Switch regroupsEnabled;

  @NonNull
  public final SeekBar sbAzLength;

  @NonNull
  public final SeekBar sbAzMajLength;

  /**
   * This is a Switch, although its sb prefix is shared with the SeekBar fields; treating it as a
   * SeekBar would fail.
   */
  @NonNull
  public final Switch sbCustomCharsEnabled;

  @NonNull
  public final SeekBar sbCustomCharsLength;

  @NonNull
  public final SeekBar sbNumberLength;

  @NonNull
  public final SeekBar sbSymbolsLength;

  /**
   * Neither this Spinner nor the other three gets an adapter from this class, so whatever uses
   * them must set one before they offer any choices.
   */
  @NonNull
  public final Spinner spAppendNumber;

  @NonNull
  public final Spinner spCapitalizeFirstLetter;

  @NonNull
  public final Spinner spDictionary;

  @NonNull
  public final Spinner spMode;

  @NonNull
  public final Switch symbolsEnabled;

  @NonNull
  public final TextView txtCustomCharsLength;

  @NonNull
  public final TextView txtErrorValidation;

  /**
   * One of only three EditText fields, with txtIncludeChars and txtWordSeperator; the other txt
   * fields are plain TextViews, so only these three accept typed input.
   */
  @NonNull
  public final EditText txtExcludeChars;

  @NonNull
  public final EditText txtIncludeChars;

  @NonNull
  public final TextView txtLength;

  @NonNull
  public final TextView txtNumbersLength;

  @NonNull
  public final TextView txtPassphraseLength;

  /**
   * Typed as TextView, not EditText, so callers reading it get CharSequence text rather than an
   * Editable.
   */
  @NonNull
  public final TextView txtPasswordGenerated;

  @NonNull
  public final TextView txtPasswordLength;

  @NonNull
  public final TextView txtRegroupsSubtitle;

  @NonNull
  public final TextView txtStrength;

  @NonNull
  public final TextView txtSymbolsLength;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final EditText txtWordSeperator;

  @NonNull
  public final TextView txtazLength;

  @NonNull
  public final TextView txtazMajLength;

  private PasswordGeneratorBinding(@NonNull LinearLayout rootView, @NonNull Toolbar Toolbar,
      @NonNull Switch azEnabled, @NonNull Switch azMajEnabled, @NonNull ImageView btnClose,
      @NonNull ImageButton btnCopyPassword, @NonNull Button btnMinus, @NonNull Button btnPlus,
      @NonNull ImageButton btnRefresh, @NonNull Button btnSelect,
      @NonNull TextView labelAppendNumber, @NonNull TextView labelCapitalizeFirstLetter,
      @NonNull TextView labelDictionary, @NonNull TextView labelMode,
      @NonNull TextView labelPassphraseLength, @NonNull TextView labelWordSeparator,
      @NonNull LinearLayout layoutPasswordGeneratorDefault,
      @NonNull LinearLayout layoutPasswordGeneratorPassphrase, @NonNull TextView lblAdvanced,
      @NonNull TextView lblGeneral, @NonNull TextView lblNumbers,
      @NonNull TextView lblRegroupsSimilarChars, @NonNull TextView lblSymbols,
      @NonNull TextView lblaz, @NonNull TextView lblazMaj, @NonNull SeekBar lengthBar,
      @NonNull Switch numbersEnabled, @NonNull Switch regroupsEnabled,
      @NonNull SeekBar sbAzLength, @NonNull SeekBar sbAzMajLength,
      @NonNull Switch sbCustomCharsEnabled, @NonNull SeekBar sbCustomCharsLength,
      @NonNull SeekBar sbNumberLength, @NonNull SeekBar sbSymbolsLength,
      @NonNull Spinner spAppendNumber, @NonNull Spinner spCapitalizeFirstLetter,
      @NonNull Spinner spDictionary, @NonNull Spinner spMode, @NonNull Switch symbolsEnabled,
      @NonNull TextView txtCustomCharsLength, @NonNull TextView txtErrorValidation,
      @NonNull EditText txtExcludeChars, @NonNull EditText txtIncludeChars,
      @NonNull TextView txtLength, @NonNull TextView txtNumbersLength,
      @NonNull TextView txtPassphraseLength, @NonNull TextView txtPasswordGenerated,
      @NonNull TextView txtPasswordLength, @NonNull TextView txtRegroupsSubtitle,
      @NonNull TextView txtStrength, @NonNull TextView txtSymbolsLength,
      @NonNull TextView txtTitle, @NonNull EditText txtWordSeperator,
      @NonNull TextView txtazLength, @NonNull TextView txtazMajLength) {
    this.rootView = rootView;
    this.Toolbar = Toolbar;
    this.azEnabled = azEnabled;
    this.azMajEnabled = azMajEnabled;
    this.btnClose = btnClose;
    this.btnCopyPassword = btnCopyPassword;
    this.btnMinus = btnMinus;
    this.btnPlus = btnPlus;
    this.btnRefresh = btnRefresh;
    this.btnSelect = btnSelect;
    this.labelAppendNumber = labelAppendNumber;
    this.labelCapitalizeFirstLetter = labelCapitalizeFirstLetter;
    this.labelDictionary = labelDictionary;
    this.labelMode = labelMode;
    this.labelPassphraseLength = labelPassphraseLength;
    this.labelWordSeparator = labelWordSeparator;
    this.layoutPasswordGeneratorDefault = layoutPasswordGeneratorDefault;
    this.layoutPasswordGeneratorPassphrase = layoutPasswordGeneratorPassphrase;
    this.lblAdvanced = lblAdvanced;
    this.lblGeneral = lblGeneral;
    this.lblNumbers = lblNumbers;
    this.lblRegroupsSimilarChars = lblRegroupsSimilarChars;
    this.lblSymbols = lblSymbols;
    this.lblaz = lblaz;
    this.lblazMaj = lblazMaj;
    this.lengthBar = lengthBar;
    this.numbersEnabled = numbersEnabled;
    this.regroupsEnabled = regroupsEnabled;
    this.sbAzLength = sbAzLength;
    this.sbAzMajLength = sbAzMajLength;
    this.sbCustomCharsEnabled = sbCustomCharsEnabled;
    this.sbCustomCharsLength = sbCustomCharsLength;
    this.sbNumberLength = sbNumberLength;
    this.sbSymbolsLength = sbSymbolsLength;
    this.spAppendNumber = spAppendNumber;
    this.spCapitalizeFirstLetter = spCapitalizeFirstLetter;
    this.spDictionary = spDictionary;
    this.spMode = spMode;
    this.symbolsEnabled = symbolsEnabled;
    this.txtCustomCharsLength = txtCustomCharsLength;
    this.txtErrorValidation = txtErrorValidation;
    this.txtExcludeChars = txtExcludeChars;
    this.txtIncludeChars = txtIncludeChars;
    this.txtLength = txtLength;
    this.txtNumbersLength = txtNumbersLength;
    this.txtPassphraseLength = txtPassphraseLength;
    this.txtPasswordGenerated = txtPasswordGenerated;
    this.txtPasswordLength = txtPasswordLength;
    this.txtRegroupsSubtitle = txtRegroupsSubtitle;
    this.txtStrength = txtStrength;
    this.txtSymbolsLength = txtSymbolsLength;
    this.txtTitle = txtTitle;
    this.txtWordSeperator = txtWordSeperator;
    this.txtazLength = txtazLength;
    this.txtazMajLength = txtazMajLength;
  }

  /**
   * Returns the same LinearLayout on every call; the narrower return type spares callers the cast
   * that ViewBinding.getRoot's View type would need.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no LayoutParams from a container and is not attached
   * anywhere; the caller must add it where it is needed.
   */
  @NonNull
  public static PasswordGeneratorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it.
   */
  @NonNull
  public static PasswordGeneratorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the call returns the layout's own root rather
    // than parent. A non-null parent still supplies LayoutParams for that root, and bind needs the
    // root itself so that it can cast it to LinearLayout.
    View root = inflater.inflate(R.layout.password_generator, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, but bind searches only beneath root, so adding root to the
      // parent does not change what the lookups find.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds these IDs, including one inflated elsewhere. rootView
   * itself must be a LinearLayout, or the final cast throws ClassCastException, which happens only
   * after every lookup has succeeded.
   */
  @NonNull
  public static PasswordGeneratorBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view ID so a missing view can be named in the exception.
    int id;
    // Labeled block: each failed lookup breaks straight to the throw after the block. The success
    // path returns from inside the block, so code after it runs only when a view is missing.
    missingId: {
      // Lookups stop at the first null, so only one missing ID is ever reported. For example, if
      // btnClose were absent, Toolbar, azEnabled and azMajEnabled would be found and id would hold
      // R.id.btnClose. The exception would name btnClose even if later views were missing too.
      id = R.id.Toolbar;
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees, not
      // rootView itself, so the root's own ID cannot satisfy any of these lookups.
      Toolbar Toolbar = ViewBindings.findChildViewById(rootView, id);
      if (Toolbar == null) {
        break missingId;
      }

      id = R.id.azEnabled;
      // The result is cast to the declared type on assignment, so a view with this ID but a
      // different class throws ClassCastException rather than breaking out with a named ID.
      Switch azEnabled = ViewBindings.findChildViewById(rootView, id);
      if (azEnabled == null) {
        break missingId;
      }

      id = R.id.azMajEnabled;
      Switch azMajEnabled = ViewBindings.findChildViewById(rootView, id);
      if (azMajEnabled == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnCopyPassword;
      ImageButton btnCopyPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyPassword == null) {
        break missingId;
      }

      id = R.id.btnMinus;
      Button btnMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnMinus == null) {
        break missingId;
      }

      id = R.id.btnPlus;
      Button btnPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnPlus == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnSelect;
      Button btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.labelAppendNumber;
      TextView labelAppendNumber = ViewBindings.findChildViewById(rootView, id);
      if (labelAppendNumber == null) {
        break missingId;
      }

      id = R.id.labelCapitalizeFirstLetter;
      TextView labelCapitalizeFirstLetter = ViewBindings.findChildViewById(rootView, id);
      if (labelCapitalizeFirstLetter == null) {
        break missingId;
      }

      id = R.id.labelDictionary;
      TextView labelDictionary = ViewBindings.findChildViewById(rootView, id);
      if (labelDictionary == null) {
        break missingId;
      }

      id = R.id.labelMode;
      TextView labelMode = ViewBindings.findChildViewById(rootView, id);
      if (labelMode == null) {
        break missingId;
      }

      id = R.id.labelPassphraseLength;
      TextView labelPassphraseLength = ViewBindings.findChildViewById(rootView, id);
      if (labelPassphraseLength == null) {
        break missingId;
      }

      id = R.id.labelWordSeparator;
      TextView labelWordSeparator = ViewBindings.findChildViewById(rootView, id);
      if (labelWordSeparator == null) {
        break missingId;
      }

      // The two nested layouts are looked up like any other view; views inside them are still
      // found, because the search covers the whole subtree below the root.
      id = R.id.layoutPasswordGeneratorDefault;
      LinearLayout layoutPasswordGeneratorDefault = ViewBindings.findChildViewById(rootView, id);
      if (layoutPasswordGeneratorDefault == null) {
        break missingId;
      }

      id = R.id.layoutPasswordGeneratorPassphrase;
      LinearLayout layoutPasswordGeneratorPassphrase = ViewBindings.findChildViewById(rootView, id);
      if (layoutPasswordGeneratorPassphrase == null) {
        break missingId;
      }

      id = R.id.lblAdvanced;
      TextView lblAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (lblAdvanced == null) {
        break missingId;
      }

      id = R.id.lblGeneral;
      TextView lblGeneral = ViewBindings.findChildViewById(rootView, id);
      if (lblGeneral == null) {
        break missingId;
      }

      id = R.id.lblNumbers;
      TextView lblNumbers = ViewBindings.findChildViewById(rootView, id);
      if (lblNumbers == null) {
        break missingId;
      }

      id = R.id.lblRegroupsSimilarChars;
      TextView lblRegroupsSimilarChars = ViewBindings.findChildViewById(rootView, id);
      if (lblRegroupsSimilarChars == null) {
        break missingId;
      }

      id = R.id.lblSymbols;
      TextView lblSymbols = ViewBindings.findChildViewById(rootView, id);
      if (lblSymbols == null) {
        break missingId;
      }

      id = R.id.lblaz;
      TextView lblaz = ViewBindings.findChildViewById(rootView, id);
      if (lblaz == null) {
        break missingId;
      }

      id = R.id.lblazMaj;
      TextView lblazMaj = ViewBindings.findChildViewById(rootView, id);
      if (lblazMaj == null) {
        break missingId;
      }

      id = R.id.lengthBar;
      SeekBar lengthBar = ViewBindings.findChildViewById(rootView, id);
      if (lengthBar == null) {
        break missingId;
      }

      id = R.id.numbersEnabled;
      Switch numbersEnabled = ViewBindings.findChildViewById(rootView, id);
      if (numbersEnabled == null) {
        break missingId;
      }

      id = R.id.regroupsEnabled;
      Switch regroupsEnabled = ViewBindings.findChildViewById(rootView, id);
      if (regroupsEnabled == null) {
        break missingId;
      }

      id = R.id.sbAzLength;
      SeekBar sbAzLength = ViewBindings.findChildViewById(rootView, id);
      if (sbAzLength == null) {
        break missingId;
      }

      id = R.id.sbAzMajLength;
      SeekBar sbAzMajLength = ViewBindings.findChildViewById(rootView, id);
      if (sbAzMajLength == null) {
        break missingId;
      }

      // Looked up as a Switch, matching the field type, even though the neighbouring sb IDs are
      // SeekBars.
      id = R.id.sbCustomCharsEnabled;
      Switch sbCustomCharsEnabled = ViewBindings.findChildViewById(rootView, id);
      if (sbCustomCharsEnabled == null) {
        break missingId;
      }

      id = R.id.sbCustomCharsLength;
      SeekBar sbCustomCharsLength = ViewBindings.findChildViewById(rootView, id);
      if (sbCustomCharsLength == null) {
        break missingId;
      }

      id = R.id.sbNumberLength;
      SeekBar sbNumberLength = ViewBindings.findChildViewById(rootView, id);
      if (sbNumberLength == null) {
        break missingId;
      }

      id = R.id.sbSymbolsLength;
      SeekBar sbSymbolsLength = ViewBindings.findChildViewById(rootView, id);
      if (sbSymbolsLength == null) {
        break missingId;
      }

      id = R.id.spAppendNumber;
      Spinner spAppendNumber = ViewBindings.findChildViewById(rootView, id);
      if (spAppendNumber == null) {
        break missingId;
      }

      id = R.id.spCapitalizeFirstLetter;
      Spinner spCapitalizeFirstLetter = ViewBindings.findChildViewById(rootView, id);
      if (spCapitalizeFirstLetter == null) {
        break missingId;
      }

      id = R.id.spDictionary;
      Spinner spDictionary = ViewBindings.findChildViewById(rootView, id);
      if (spDictionary == null) {
        break missingId;
      }

      id = R.id.spMode;
      Spinner spMode = ViewBindings.findChildViewById(rootView, id);
      if (spMode == null) {
        break missingId;
      }

      id = R.id.symbolsEnabled;
      Switch symbolsEnabled = ViewBindings.findChildViewById(rootView, id);
      if (symbolsEnabled == null) {
        break missingId;
      }

      id = R.id.txtCustomCharsLength;
      TextView txtCustomCharsLength = ViewBindings.findChildViewById(rootView, id);
      if (txtCustomCharsLength == null) {
        break missingId;
      }

      id = R.id.txtErrorValidation;
      TextView txtErrorValidation = ViewBindings.findChildViewById(rootView, id);
      if (txtErrorValidation == null) {
        break missingId;
      }

      id = R.id.txtExcludeChars;
      EditText txtExcludeChars = ViewBindings.findChildViewById(rootView, id);
      if (txtExcludeChars == null) {
        break missingId;
      }

      id = R.id.txtIncludeChars;
      EditText txtIncludeChars = ViewBindings.findChildViewById(rootView, id);
      if (txtIncludeChars == null) {
        break missingId;
      }

      id = R.id.txtLength;
      TextView txtLength = ViewBindings.findChildViewById(rootView, id);
      if (txtLength == null) {
        break missingId;
      }

      id = R.id.txtNumbersLength;
      TextView txtNumbersLength = ViewBindings.findChildViewById(rootView, id);
      if (txtNumbersLength == null) {
        break missingId;
      }

      id = R.id.txtPassphraseLength;
      TextView txtPassphraseLength = ViewBindings.findChildViewById(rootView, id);
      if (txtPassphraseLength == null) {
        break missingId;
      }

      id = R.id.txtPasswordGenerated;
      TextView txtPasswordGenerated = ViewBindings.findChildViewById(rootView, id);
      if (txtPasswordGenerated == null) {
        break missingId;
      }

      id = R.id.txtPasswordLength;
      TextView txtPasswordLength = ViewBindings.findChildViewById(rootView, id);
      if (txtPasswordLength == null) {
        break missingId;
      }

      id = R.id.txtRegroupsSubtitle;
      TextView txtRegroupsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtRegroupsSubtitle == null) {
        break missingId;
      }

      id = R.id.txtStrength;
      TextView txtStrength = ViewBindings.findChildViewById(rootView, id);
      if (txtStrength == null) {
        break missingId;
      }

      id = R.id.txtSymbolsLength;
      TextView txtSymbolsLength = ViewBindings.findChildViewById(rootView, id);
      if (txtSymbolsLength == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The field, the parameter and the R.id constant all use the layout's ID as written.
      // Renaming the ID in the layout alone removes R.id.txtWordSeperator, and this line stops
      // compiling until all three are changed together.
      id = R.id.txtWordSeperator;
      EditText txtWordSeperator = ViewBindings.findChildViewById(rootView, id);
      if (txtWordSeperator == null) {
        break missingId;
      }

      id = R.id.txtazLength;
      TextView txtazLength = ViewBindings.findChildViewById(rootView, id);
      if (txtazLength == null) {
        break missingId;
      }

      id = R.id.txtazMajLength;
      TextView txtazMajLength = ViewBindings.findChildViewById(rootView, id);
      if (txtazMajLength == null) {
        break missingId;
      }

      // Reached only when all lookups have succeeded. The argument order must follow the
      // constructor's parameter order exactly, since views of the same type could otherwise be
      // swapped silently.
      return new PasswordGeneratorBinding((LinearLayout) rootView, Toolbar, azEnabled, azMajEnabled,
          btnClose, btnCopyPassword, btnMinus, btnPlus, btnRefresh, btnSelect, labelAppendNumber,
          labelCapitalizeFirstLetter, labelDictionary, labelMode, labelPassphraseLength,
          labelWordSeparator, layoutPasswordGeneratorDefault, layoutPasswordGeneratorPassphrase,
          lblAdvanced, lblGeneral, lblNumbers, lblRegroupsSimilarChars, lblSymbols, lblaz, lblazMaj,
          lengthBar, numbersEnabled, regroupsEnabled, sbAzLength, sbAzMajLength,
          sbCustomCharsEnabled, sbCustomCharsLength, sbNumberLength, sbSymbolsLength, spAppendNumber,
          spCapitalizeFirstLetter, spDictionary, spMode, symbolsEnabled, txtCustomCharsLength,
          txtErrorValidation, txtExcludeChars, txtIncludeChars, txtLength, txtNumbersLength,
          txtPassphraseLength, txtPasswordGenerated, txtPasswordLength, txtRegroupsSubtitle,
          txtStrength, txtSymbolsLength, txtTitle, txtWordSeperator, txtazLength, txtazMajLength);
    }
    // getResourceName turns the numeric ID into its full name, in the form package:id/entry, so
    // the message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException because a @NonNull field could not be filled; no partial
    // binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
