/*
 * Binds SelectContactDialog's requisitesSwitcher RadioGroup and okButton to views found by id in a
 * source view, and clears both fields in unbind().
 */
package com.dorvevex.smetaonline.fragments.main.outlays.edit;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevex.smetaonline.R;

public final class SelectContactDialog_ViewBinding implements Unbinder {
  private SelectContactDialog target;

  public SelectContactDialog_ViewBinding(SelectContactDialog target, View source) {
    this.target = target;

    // Either field stays null if its id is absent from the source layout, because the lookup is
    // optional.
    target.requisitesSwitcher = Utils.findOptionalViewAsType(source, R.id.requisitesSwitcher, "field 'requisitesSwitcher'", RadioGroup.class);
    target.okButton = Utils.findOptionalViewAsType(source, R.id.okButton, "field 'okButton'", Button.class);
  }

  @Override
  public void unbind() {
    SelectContactDialog target = this.target;
    // Unbinding twice throws here, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requisitesSwitcher = null;
    target.okButton = null;
  }
}
