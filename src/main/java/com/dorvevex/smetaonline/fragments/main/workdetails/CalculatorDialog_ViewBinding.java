/*
 * Connects CalculatorDialog's title and total text views, its metrics RecyclerView and its add
 * image to views located by id in a source view. unbind() can run once and nulls all four fields.
 */
package com.dorvevex.smetaonline.fragments.main.workdetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvevex.smetaonline.R;

public final class CalculatorDialog_ViewBinding implements Unbinder {
  private CalculatorDialog target;

  public CalculatorDialog_ViewBinding(CalculatorDialog target, View source) {
    this.target = target;

    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    // As with the other lookups, an id absent from the inflated layout yields null here, so code
    // that sets an adapter on this list has to handle null.
    target.metricsRecyclerView = Utils.findOptionalViewAsType(source, R.id.metricsRecyclerView, "field 'metricsRecyclerView'", RecyclerView.class);
    target.totalTextView = Utils.findOptionalViewAsType(source, R.id.totalTextView, "field 'totalTextView'", TextView.class);
    target.addImageView = Utils.findOptionalViewAsType(source, R.id.addImageView, "field 'addImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    CalculatorDialog target = this.target;
    // Throws on a second unbind, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.metricsRecyclerView = null;
    target.totalTextView = null;
    target.addImageView = null;
  }
}
