/*
 * Keeps one length per row, each typed into an editable field, and reports their sum through
 * onTotalChange whenever a row's text changes. Each bind fills the field from the stored value and
 * installs a watcher that writes the parsed number back into items at the holder's current
 * position, then recomputes total over the whole list. Text changes are ignored while the field's
 * tag equals EDIT_TEXT_INIT_TAG.
 */
package com.dorvevex.smetaonline.fragments.main.workdetails

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.util.text.DecimalDigitsInputFilter
import com.dorvevex.smetaonline.util.ui.EDIT_TEXT_INIT_TAG
import com.dorvevex.smetaonline.util.ui.addInputFilters
import com.dorvevex.smetaonline.util.ui.float
import kotlinx.android.synthetic.main.list_item_calculate_l.view.*

class CalculateLAdapter(
    val onTotalChange: (total: Float) -> Unit
) : BaseAdapter<Float, CalculateLAdapter.ViewHolder>() {

    init {
        // Starts with one zero row, which shows as an empty field.
        addItem(0F)
    }

    override fun newViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(R.layout.list_item_calculate_l, parent)

    // Sums every stored row, giving 0 when there is no list; rows 2.5 and 1.25 give 3.75.
    val total: Float
        get() = items?.sum() ?: 0F

    inner class ViewHolder(layoutRes: Int, parent: ViewGroup) :
        BaseViewHolder<Float>(layoutRes, parent) {

        private var watcher: TextWatcher? = null

        override fun updateView(item: Float) {
            with(itemView) {
                lengthEditText.addInputFilters(DecimalDigitsInputFilter(9, 2))

                // The field shows this row's stored value (a zero row stays empty), set while no
                // watcher listens; each bind replaces the watcher, so none stacks up.
                lengthEditText.removeTextChangedListener(watcher)
                // stripTrailingZeros alone turns 10 into 1E+1, so toPlainString is needed to show
                // "10"; 2.50 shows as "2.5".
                lengthEditText.setText(if (item == 0F) "" else item.toBigDecimal().stripTrailingZeros().toPlainString())
                watcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        if (lengthEditText.tag != EDIT_TEXT_INIT_TAG) {
                            // adapterPosition is read when the text changes, not when the watcher
                            // is made, so the write goes to the row this holder shows at that
                            // moment.
                            items?.set(adapterPosition, s.float)

                            // The total is rebuilt from all rows, not adjusted by the change, so
                            // no running sum can drift.
                            onTotalChange(total)
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }
                }
                lengthEditText.addTextChangedListener(watcher)
            }
        }
    }
}
