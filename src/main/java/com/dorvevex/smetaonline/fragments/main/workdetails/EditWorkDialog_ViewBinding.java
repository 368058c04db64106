/*
 * Binds EditWorkDialog's title text view and its count and cost edit fields to views found by id
 * in a source view, and unbind() clears the same three fields.
 */
package com.dorvevex.smetaonline.fragments.main.workdetails;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevex.smetaonline.R;

public final class EditWorkDialog_ViewBinding implements Unbinder {
  private EditWorkDialog target;

  public EditWorkDialog_ViewBinding(EditWorkDialog target, View source) {
    this.target = target;

    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    // Optional lookup: if the layout has no view with this id, countEditText is left null instead
    // of raising an error.
    target.countEditText = Utils.findOptionalViewAsType(source, R.id.countEditText, "field 'countEditText'", EditText.class);
    target.costEditText = Utils.findOptionalViewAsType(source, R.id.costEditText, "field 'costEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    EditWorkDialog target = this.target;
    // A second unbind throws, since this.target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.countEditText = null;
    target.costEditText = null;
  }
}
