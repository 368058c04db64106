/*
 * Wires the dialog's title and edit text fields to views found under the given root, and nulls
 * both again on unbind. Construct it once the dialog's view exists, and unbind it at most once.
 */
package com.dorvevex.smetaonline.base;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevex.smetaonline.R;

/**
 * Binds the dialog's title and text field from its layout and clears them on unbind.
 */
public final class EditTextDialog_ViewBinding implements Unbinder {
  private EditTextDialog target;

  public EditTextDialog_ViewBinding(EditTextDialog target, View source) {
    this.target = target;

    // Either lookup yields null when the layout lacks that id, so callers of title or editText
    // must allow null.
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.editText = Utils.findOptionalViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    EditTextDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeat call fail at the check above.
    this.target = null;

    target.title = null;
    target.editText = null;
  }
}
