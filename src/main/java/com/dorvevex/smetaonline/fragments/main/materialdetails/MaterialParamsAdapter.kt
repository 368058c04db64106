/*
 * Shows formula parameters as numeric fields limited to 6 integer digits and 2 decimals. Each edit
 * is written into its FormulaParameter, which is then passed to onValueChange. Once an
 * AddedOutlayWork is supplied, the first parameter takes the work's count, and that is applied
 * again every time the items are replaced.
 */
package com.dorvevex.smetaonline.fragments.main.materialdetails

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.models.FormulaParameter
import com.dorvevex.smetaonline.util.text.DecimalDigitsInputFilter
import com.dorvevex.smetaonline.util.ui.EDIT_TEXT_INIT_TAG
import com.dorvevex.smetaonline.util.ui.addInputFilters
import com.dorvevex.smetaonline.util.ui.float

import kotlinx.android.synthetic.main.list_item_formula_param.view.*

class MaterialParamsAdapter(private val onValueChange: (FormulaParameter) -> Unit) : BaseAdapter<FormulaParameter, BaseViewHolder<FormulaParameter>>() {

  // Kept so that setItems can apply the count again to a new list.
  private var addedOutlayWork: AddedOutlayWork? = null

  override fun newViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FormulaParameter> {
    return ViewHolder(R.layout.list_item_formula_param, parent)
  }

  inner class ViewHolder(layoutRes: Int, parent: ViewGroup) : BaseViewHolder<FormulaParameter>(layoutRes, parent) {

    private var watcher: TextWatcher? = null

    override fun updateView(item: FormulaParameter) {
      with(itemView) {
        parameterNameTextView.text = item.name
        parameterValueEditText.addInputFilters(DecimalDigitsInputFilter(6, 2))
        // Each bind replaces the watcher, so a recycled field writes only into the item it shows.
        parameterValueEditText.removeTextChangedListener(watcher)
        watcher = object : TextWatcher {
          override fun afterTextChanged(s: Editable) {
            // While the field carries EDIT_TEXT_INIT_TAG, text changes leave the item and the
            // callback untouched.
            if (parameterValueEditText.tag != EDIT_TEXT_INIT_TAG) {
              item.value = s.float
              onValueChange.invoke(item)
            }
          }

          override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
          override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }
        parameterValueEditText.addTextChangedListener(watcher)
        // Setting text fires the watcher registered above, which then writes the value back unless
        // the tag is "init".
        parameterValueEditText.setText(item.value.toString())
      }
    }
  }

  override fun setItems(items: List<FormulaParameter>) {
    super.setItems(items)
    // This runs after super.setItems, so the new list's first parameter gets the count rather than
    // the old one.
    addedOutlayWork?.let { updateValueByWork(it) }
  }

  fun updateValueByWork(addedOutlayWork: AddedOutlayWork) {
    this.addedOutlayWork = addedOutlayWork
    items?.firstOrNull()?.let { param ->
      param.value = addedOutlayWork.count ?: 0f
    }
    // Only row 0 changes, so only that row is redrawn. The guard skips the notify call when the
    // list is empty.
    if (itemCount > 0) {
      notifyItemChanged(0)
    }
  }
}
