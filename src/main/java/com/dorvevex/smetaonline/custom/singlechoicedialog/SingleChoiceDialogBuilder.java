/*
 * Collects a SingleChoiceDialog's arguments in a Bundle. build hands that Bundle to a new dialog,
 * and the static injectArguments later reads it back through the dialog's setters. The items list
 * is required and the cancel-button flag is optional.
 */
package com.dorvevex.smetaonline.custom.singlechoicedialog;

import android.os.Bundle;

import java.util.ArrayList;

public final class SingleChoiceDialogBuilder {
  private final Bundle mArguments = new Bundle();

  public SingleChoiceDialogBuilder(ArrayList<String> items) {
    // These key strings must match the ones injectArguments reads.
    mArguments.putStringArrayList("items", items);
  }

  public SingleChoiceDialogBuilder showCancelButton(boolean showCancelButton) {
    mArguments.putBoolean("showCancelButton", showCancelButton);
    return this;
  }

  /**
   * A dialog created without build has no arguments or no items and fails here with
   * IllegalStateException.
   */
  public static final void injectArguments(SingleChoiceDialog fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you set up this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("items")) {
      throw new IllegalStateException("required argument items is not set");
    }
    fragment.setItems(args.getStringArrayList("items"));
    // Optional: a missing key keeps the dialog's default.
    if (args.containsKey("showCancelButton")) {
      fragment.setShowCancelButton(args.getBoolean("showCancelButton"));
    }
  }

  public SingleChoiceDialog build() {
    SingleChoiceDialog fragment = new SingleChoiceDialog();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
