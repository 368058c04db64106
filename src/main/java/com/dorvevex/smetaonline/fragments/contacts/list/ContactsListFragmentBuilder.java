/*
 * Packs an optional GroupChat into a fragment argument Bundle and later unpacks it into
 * ContactsListFragment; build() must attach the Bundle before injectArguments runs, or
 * injectArguments throws.
 */
package com.dorvevex.smetaonline.fragments.contacts.list;

import android.os.Bundle;

import com.dorvevex.smetaonline.data.models.GroupChat;

public final class ContactsListFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public ContactsListFragmentBuilder() {
  }

  /**
   * Returns a copy, so callers can change it without touching the builder's own arguments.
   */
  public Bundle buildBundle() {
    return new Bundle(mArguments);
  }

  public ContactsListFragmentBuilder groupChat(GroupChat groupChat) {
    // A null chat is skipped, which leaves the key absent, so injectArguments later sets nothing.
    if (groupChat == null) {
      return this;
    }
    mArguments.putSerializable("groupChat", groupChat);
    return this;
  }

  public static final void injectArguments(ContactsListFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you set up this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (args != null && args.containsKey("groupChat")) {
      fragment.setGroupChat((GroupChat) args.getSerializable("groupChat"));
    }
  }

  public ContactsListFragment build() {
    ContactsListFragment fragment = new ContactsListFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
