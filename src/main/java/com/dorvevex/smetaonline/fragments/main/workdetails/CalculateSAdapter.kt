/*
 * Keeps one signed area per row, built from a width field, a length field and an add/subtract
 * switch, and reports the sum of all rows through onTotalChange. calculateS multiplies the two
 * fields, rounds to two decimals, applies the switch's sign, stores the result at the row's
 * position, pushes the new total and shows the row's own area. updateView wires both fields and
 * the switch to calculateS and then runs it once, so a row's stored area matches its inputs right
 * after binding.
 */
package com.dorvevex.smetaonline.fragments.main.workdetails

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import com.polyak.iconswitch.IconSwitch
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.util.roundTwoDecimal
import com.dorvevex.smetaonline.util.text.DecimalDigitsInputFilter
import com.dorvevex.smetaonline.util.ui.EDIT_TEXT_INIT_TAG
import com.dorvevex.smetaonline.util.ui.addInputFilters
import com.dorvevex.smetaonline.util.ui.float
import kotlinx.android.synthetic.main.list_item_calculate_s.view.*

class CalculateSAdapter(
    private val onTotalChange: (total: Float) -> Unit
) : BaseAdapter<Float, CalculateSAdapter.ViewHolder>() {

    init {
        // Starts with one zero-area row.
        addItem(0F)
    }

    override fun newViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(R.layout.list_item_calculate_s, parent)

    // A row keeps only its area, not the width and length it came from, so each row gets a view
    // type of its own: its holder, fields and all, is never bound to another row.
    override fun getItemViewType(position: Int) = position

    // Rows hold signed areas, so subtracted rows lower the sum; rows 12.0 and -3.5 give 8.5.
    val total: Float
        get() = items?.sum() ?: 0F

    inner class ViewHolder(layoutRes: Int, parent: ViewGroup) :
        BaseViewHolder<Float>(layoutRes, parent) {

        private var widthWatcher: TextWatcher? = null
        private var lengthWatcher: TextWatcher? = null

        override fun updateView(item: Float) {
            with(itemView) {
                widthEditText.addInputFilters(DecimalDigitsInputFilter(9, 2))
                lengthEditText.addInputFilters(DecimalDigitsInputFilter(9, 2))

                // Each bind replaces the watchers, so none stacks up.
                widthEditText.removeTextChangedListener(widthWatcher)
                lengthEditText.removeTextChangedListener(lengthWatcher)
                widthWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        // Text set while the tag equals EDIT_TEXT_INIT_TAG does not recompute the
                        // area.
                        if (widthEditText.tag != EDIT_TEXT_INIT_TAG)
                            calculateS()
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
                widthEditText.addTextChangedListener(widthWatcher)

                lengthWatcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        if (lengthEditText.tag != EDIT_TEXT_INIT_TAG)
                            calculateS()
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
                lengthEditText.addTextChangedListener(lengthWatcher)

                // Flipping the switch only changes the sign of this row's area, so it recomputes
                // the same way as a typed change.
                iconSwitchAdd.setCheckedChangeListener(object :
                    IconSwitch.CheckedChangeListener {
                    override fun onCheckChanged(current: IconSwitch.Checked?) {
                        calculateS()
                    }
                })

                // Runs on every bind, so onTotalChange also fires then, before the user types
                // anything.
                calculateS()
            }
        }

        fun calculateS() {
            with(itemView) {
                // LEFT adds the area to the total, RIGHT subtracts it
                val switch = iconSwitchAdd.checked == IconSwitch.Checked.LEFT
                // Width 2.5 and length 3 give 7.5; with the switch on RIGHT the row stores -7.5.
                val s = widthEditText.float * lengthEditText.float
                // The sign is applied after rounding, so an added and a subtracted row with the
                // same inputs have the same magnitude.
                val newS = s.roundTwoDecimal() * (if (switch) 1 else -1)
                // Overwrites this row's slot in place; the list's size does not change here.
                items?.set(adapterPosition, newS)

                onTotalChange(total)
                // Shows the row's signed area, not the running total.
                totalTextView.text = context.getString(
                    R.string.item_total_s,
                    newS
                )
            }
        }
    }
}
