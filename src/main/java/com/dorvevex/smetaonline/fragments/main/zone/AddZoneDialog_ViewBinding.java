/*
 * Binds an AddZoneDialog's icon list and zone-name field to views found under the given root view,
 * and clears both fields again on unbind.
 */
package com.dorvevex.smetaonline.fragments.main.zone;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevex.smetaonline.R;

public final class AddZoneDialog_ViewBinding implements Unbinder {
  private AddZoneDialog target;

  public AddZoneDialog_ViewBinding(AddZoneDialog target, View source) {
    this.target = target;

    // Optional lookup: if the root lacks this view, the field is left null rather than failing.
    target.iconsRecyclerView = Utils.findOptionalViewAsType(source, R.id.iconsRecyclerView, "field 'iconsRecyclerView'", RecyclerView.class);
    target.zoneNameEditText = Utils.findOptionalViewAsType(source, R.id.zoneNameEditText, "field 'zoneNameEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    AddZoneDialog target = this.target;
    // Calling unbind a second time throws, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconsRecyclerView = null;
    target.zoneNameEditText = null;
  }
}
