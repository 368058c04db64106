/*
 * Connects the three view fields of EditMaterialDialog to views looked up by id in a source view,
 * and unbind() sets them back to null; each binding instance can be unbound once.
 */
package com.dorvevex.smetaonline.fragments.main.materialdetails;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevex.smetaonline.R;

public final class EditMaterialDialog_ViewBinding implements Unbinder {
  private EditMaterialDialog target;

  public EditMaterialDialog_ViewBinding(EditMaterialDialog target, View source) {
    this.target = target;

    // The lookup is optional, so a missing id leaves the field null instead of failing, and dialog
    // code has to allow for null views.
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.countEditText = Utils.findOptionalViewAsType(source, R.id.countEditText, "field 'countEditText'", EditText.class);
    target.costEditText = Utils.findOptionalViewAsType(source, R.id.costEditText, "field 'costEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    EditMaterialDialog target = this.target;
    // A second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.countEditText = null;
    target.costEditText = null;
  }
}
