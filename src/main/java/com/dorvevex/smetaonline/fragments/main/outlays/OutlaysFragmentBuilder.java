/*
 * Creates OutlaysFragment instances with an empty argument Bundle; nothing is put into it, and
 * injectArguments only checks that arguments were attached.
 */
package com.dorvevex.smetaonline.fragments.main.outlays;

import android.os.Bundle;

public final class OutlaysFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public OutlaysFragmentBuilder() {
  }

  public Bundle buildBundle() {
    return new Bundle(mArguments);
  }

  public static final void injectArguments(OutlaysFragment fragment) {
    Bundle args = fragment.getArguments();
    // Throws for a fragment whose arguments were never set, such as one created directly rather
    // than through build().
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you set up this Fragment with the corresponding FragmentArgs Builder? ");
    }
  }

  public OutlaysFragment build() {
    OutlaysFragment fragment = new OutlaysFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
