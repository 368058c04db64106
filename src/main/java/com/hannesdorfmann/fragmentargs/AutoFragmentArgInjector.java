/*
 * Dispatches argument injection by the target's runtime class: the first matching instanceof check
 * calls that class's builder, which reads the fragment's arguments into its fields. The checks are
 * exclusive, so a target matching several types gets only the first builder. A target of none of
 * the five types is skipped without error.
 */
package com.hannesdorfmann.fragmentargs;

import com.dorvevex.smetaonline.custom.singlechoicedialog.SingleChoiceDialog;
import com.dorvevex.smetaonline.custom.singlechoicedialog.SingleChoiceDialogBuilder;
import com.dorvevex.smetaonline.fragments.contacts.list.ContactsListFragment;
import com.dorvevex.smetaonline.fragments.contacts.list.ContactsListFragmentBuilder;
import com.dorvevex.smetaonline.fragments.main.outlays.OutlaysFragment;
import com.dorvevex.smetaonline.fragments.main.outlays.OutlaysFragmentBuilder;
import com.dorvevex.smetaonline.fragments.main.outlays.view.excel.OutlayExcelTabFragment;
import com.dorvevex.smetaonline.fragments.main.outlays.view.excel.OutlayExcelTabFragmentBuilder;
import com.dorvevex.smetaonline.fragments.main.outlays.view.list.OutlayListTabFragment;
import com.dorvevex.smetaonline.fragments.main.outlays.view.list.OutlayListTabFragmentBuilder;

/**
 * Found by FragmentArgs.inject through its class name; hands each @FragmentWithArgs class to its
 * builder. Any other target is left alone.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector {

  @Override
  public void inject(Object target) {
    // If one of these classes extended another, a subclass listed after its parent would be sent
    // to the parent's builder, so the order matters.
    if (target instanceof OutlaysFragment) {
      OutlaysFragmentBuilder.injectArguments((OutlaysFragment) target);
    } else if (target instanceof OutlayListTabFragment) {
      OutlayListTabFragmentBuilder.injectArguments((OutlayListTabFragment) target);
    } else if (target instanceof OutlayExcelTabFragment) {
      OutlayExcelTabFragmentBuilder.injectArguments((OutlayExcelTabFragment) target);
    } else if (target instanceof ContactsListFragment) {
      ContactsListFragmentBuilder.injectArguments((ContactsListFragment) target);
    } else if (target instanceof SingleChoiceDialog) {
      // This builder throws when the dialog's arguments or its items entry are missing.
      SingleChoiceDialogBuilder.injectArguments((SingleChoiceDialog) target);
    }
  }
}
