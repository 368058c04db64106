/*
 * Carries a required Outlay into OutlayExcelTabFragment. The constructor stores it under "outlay",
 * build() attaches the Bundle to a new fragment, and injectArguments reads it back, throwing if
 * the arguments or the key are missing.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.view.excel;

import android.os.Bundle;

import com.dorvevex.smetaonline.data.models.Outlay;

public final class OutlayExcelTabFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public OutlayExcelTabFragmentBuilder(Outlay outlay) {
    // The key is put even for a null outlay, so the containsKey check later succeeds and setOutlay
    // receives null.
    mArguments.putSerializable("outlay", outlay);
  }

  public static OutlayExcelTabFragment newOutlayExcelTabFragment(Outlay outlay) {
    return new OutlayExcelTabFragmentBuilder(outlay).build();
  }

  public Bundle buildBundle() {
    return new Bundle(mArguments);
  }

  public static final void injectArguments(OutlayExcelTabFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you set up this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("outlay")) {
      throw new IllegalStateException("required argument outlay is not set");
    }
    fragment.setOutlay((Outlay) args.getSerializable("outlay"));
  }

  public OutlayExcelTabFragment build() {
    OutlayExcelTabFragment fragment = new OutlayExcelTabFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
