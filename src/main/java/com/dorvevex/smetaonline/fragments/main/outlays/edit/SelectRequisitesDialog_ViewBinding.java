/*
 * Binds five views of SelectRequisitesDialog from a source view by id: a RadioGroup, an OK button
 * and three check boxes. unbind() clears the same five fields.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.edit;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevex.smetaonline.R;

public final class SelectRequisitesDialog_ViewBinding implements Unbinder {
  private SelectRequisitesDialog target;

  public SelectRequisitesDialog_ViewBinding(SelectRequisitesDialog target, View source) {
    this.target = target;

    // Each lookup is optional, so a layout lacking any of these ids leaves that field null, and
    // dialog code that reads the check boxes or switcher has to allow for null.
    target.requisitesSwitcher = Utils.findOptionalViewAsType(source, R.id.requisitesSwitcher, "field 'requisitesSwitcher'", RadioGroup.class);
    target.okButton = Utils.findOptionalViewAsType(source, R.id.okButton, "field 'okButton'", Button.class);
    target.stampCheckBox = Utils.findOptionalViewAsType(source, R.id.stampCheckBox, "field 'stampCheckBox'", CheckBox.class);
    target.signatureCheckBox = Utils.findOptionalViewAsType(source, R.id.signatureCheckBox, "field 'signatureCheckBox'", CheckBox.class);
    target.logoCheckBox = Utils.findOptionalViewAsType(source, R.id.logoCheckBox, "field 'logoCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // The field is read into a local first, which lets the method null this.target before clearing
    // the dialog's fields; a second call then throws.
    SelectRequisitesDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requisitesSwitcher = null;
    target.okButton = null;
    target.stampCheckBox = null;
    target.signatureCheckBox = null;
    target.logoCheckBox = null;
  }
}
