/*
 * Lists material formulas. Each row has up to three number fields, x, y and z, and a total. A
 * field is shown only when its letter appears in the formula text. Each edit, unless the field is
 * tagged as being initialised, recomputes the total: the three field values are substituted into
 * the formula, and the result is evaluated as infix arithmetic. The total is shown with two
 * decimals followed by the item's unit name.
 */
package com.dorvevex.smetaonline.fragments.main.materialdetails

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.MaterialFormula
import com.dorvevex.smetaonline.util.text.DecimalDigitsInputFilter
import com.dorvevex.smetaonline.util.ui.EDIT_TEXT_INIT_TAG
import com.dorvevex.smetaonline.util.ui.addInputFilters
import com.dorvevex.smetaonline.util.ui.float
import kotlinx.android.synthetic.main.list_item_material_formula.view.*

class CalculateMaterialAdapter(private val onTotalChange: (MaterialFormula) -> Unit) :
    BaseAdapter<MaterialFormula, CalculateMaterialAdapter.ViewHolder>() {


    // Every row uses the same formula layout, and viewType is ignored.
    override fun newViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(R.layout.list_item_material_formula, parent)
    }

    // The text listeners created in updateView capture the item passed to that call.
    inner class ViewHolder(layoutRes: Int, parent: ViewGroup) : BaseViewHolder<MaterialFormula>(layoutRes, parent) {

        override fun updateView(item: MaterialFormula) {
            itemView.materialNameTextView.text = item.nameValue

            // Visibility uses a plain substring test, so an x anywhere in the formula text, even
            // inside another word, shows the x field.
            itemView.xValueEditText.visibility = if (item.formula.contains("x")) View.VISIBLE else View.GONE
            itemView.yValueEditText.visibility = if (item.formula.contains("y")) View.VISIBLE else View.GONE
            itemView.zValueEditText.visibility = if (item.formula.contains("z")) View.VISIBLE else View.GONE

            // Hints come from the first three parameters in order. If the list is shorter, the
            // index error is caught and printed, and the later fields keep their previous hints.
            try {
                itemView.xValueEditText.hint = item.parametersList[0].name
                itemView.yValueEditText.hint = item.parametersList[1].name
                itemView.zValueEditText.hint = item.parametersList[2].name
            } catch (e: Exception) {
                e.printStackTrace()
            }

            itemView.xValueEditText.addInputFilters(DecimalDigitsInputFilter(9, 2))
            itemView.yValueEditText.addInputFilters(DecimalDigitsInputFilter(9, 2))
            itemView.zValueEditText.addInputFilters(DecimalDigitsInputFilter(9, 2))

            // Recomputes only when the field's tag is not EDIT_TEXT_INIT_TAG, so text set while
            // the tag is in place does not trigger a calculation.
            itemView.xValueEditText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (itemView.xValueEditText.tag != EDIT_TEXT_INIT_TAG) {
                        calculateByFormula(item)
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // not supported
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // not supported
                }
            })
            // Same tag rule as the x field, applied to y.
            itemView.yValueEditText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (itemView.yValueEditText.tag != EDIT_TEXT_INIT_TAG) {
                        calculateByFormula(item)
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // not supported
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // not supported
                }
            })
            // Same tag rule as the x field, applied to z.
            itemView.zValueEditText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (itemView.zValueEditText.tag != EDIT_TEXT_INIT_TAG) {
                        calculateByFormula(item)
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // not supported
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // not supported
                }
            })

            // Computes once at bind time so the row shows a total before any edit.
            calculateByFormula(item)
        }


        /**
         * Reads the values currently in the x, y and z fields, not values stored on the item, so
         * the total follows what the row shows.
         */
        fun calculateByFormula(item: MaterialFormula) {
            val formula = item.formula
            // Each letter is replaced by the field's number as plain text (no exponent), e.g. "x*y"
            // with 2 and 3.5 becomes "2*3.5" and evaluates to 7.0. Every x, y and z in the string
            // is replaced, including ones inside other words.
            val total: Double = ConvertInfixToRPN.evalInfix(formula.replace("x", itemView.xValueEditText.float.toBigDecimal().toPlainString())
                .replace("y", itemView.yValueEditText.float.toBigDecimal().toPlainString())
                .replace("z", itemView.zValueEditText.float.toBigDecimal().toPlainString()))
            println("TEST total" + total)
            // Uses the default locale with two decimals: a total of 7.0 with unit "m" shows "7.00
            // m", and the decimal separator can differ by locale.
            itemView.totalTextView.text = String.format("%.2f", total) + " " + item.unitName
        }
    }
}
