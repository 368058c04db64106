/*
 * Carries two required arguments, an Outlay and an OutlayType, into OutlayListTabFragment through
 * an argument Bundle. injectArguments checks each key and copies the values back through the
 * fragment's setters.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.view.list;

import android.os.Bundle;

import com.dorvevex.smetaonline.data.models.Outlay;
import com.dorvevex.smetaonline.data.models.OutlayType;

public final class OutlayListTabFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public OutlayListTabFragmentBuilder(Outlay outlay, OutlayType outlayType) {
    mArguments.putSerializable("outlay", outlay);
    // Both keys are always written, even for null values, so the key checks in injectArguments
    // pass whenever the Bundle came from this constructor.
    mArguments.putSerializable("outlayType", outlayType);
  }

  public static OutlayListTabFragment newOutlayListTabFragment(Outlay outlay, OutlayType outlayType) {
    return new OutlayListTabFragmentBuilder(outlay, outlayType).build();
  }

  public Bundle buildBundle() {
    return new Bundle(mArguments);
  }

  public static final void injectArguments(OutlayListTabFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you set up this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("outlay")) {
      throw new IllegalStateException("required argument outlay is not set");
    }
    // The outlay is set before outlayType is checked, so a Bundle lacking only outlayType leaves
    // the fragment with its outlay already assigned when the exception is thrown.
    fragment.setOutlay((Outlay) args.getSerializable("outlay"));
    if (!args.containsKey("outlayType")) {
      throw new IllegalStateException("required argument outlayType is not set");
    }
    fragment.setOutlayType((OutlayType) args.getSerializable("outlayType"));
  }

  public OutlayListTabFragment build() {
    OutlayListTabFragment fragment = new OutlayListTabFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
