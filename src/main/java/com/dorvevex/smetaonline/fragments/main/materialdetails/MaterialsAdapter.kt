/*
 * Lists material formulas with a selectable marker per row and, each time a row is bound, turns
 * its formula into an amount. Each bind puts the x, y and z parameter values into the formula text
 * and evaluates it. It stores the rounded-up result in the item's total and reports the item
 * through onValueChange. Tapping a row flips its selection and reports the whole list through
 * onChangeFormulas, which setItems also does after each load. updateFormulaParam swaps a changed
 * parameter into every formula and rebinds all rows, so every visible total is recomputed.
 */
package com.dorvevex.smetaonline.fragments.main.materialdetails

import android.view.View
import android.view.ViewGroup
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.FormulaParameter
import com.dorvevex.smetaonline.data.models.MaterialFormula
import kotlinx.android.synthetic.main.list_item_material_by_formula.view.*

class MaterialsAdapter(private val onValueChange: (MaterialFormula) -> Unit,
                       private val onChangeFormulas: (List<MaterialFormula>) -> Unit) : BaseAdapter<MaterialFormula, MaterialsAdapter.ViewHolder>()
{
    /**
     * Замена параметра с тем же id во всех формулах
     */
    fun updateFormulaParam(updateFormulaParameter: FormulaParameter)
    {
        // A null items means nothing is loaded, and then only the redraw below runs.
        items?.let {
            for (formula in it)
            {
                // The list is changed in place through its index, so every formula holding that
                // parameter id gets the same new object, and a formula that holds it more than
                // once has each slot replaced.
                for ((idx, param) in formula.parametersList.withIndex())
                {
                    if(updateFormulaParameter.id == param.id)
                    {
                        formula.parametersList[idx] = updateFormulaParameter
                    }
                }
            }
        }

        // A full redraw is needed because rebinding is what recomputes each total through
        // calculateByFormula.
        notifyDataSetChanged()
    }

    override fun setItems(items: List<MaterialFormula>)
    {
        super.setItems(items)

        // Reports after the base class has taken the new list, and sends an empty list when items
        // is still null.
        onChangeFormulas.invoke(this.items ?: mutableListOf())
    }

    override fun newViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(R.layout.list_item_material_by_formula, parent)

    inner class ViewHolder(layoutRes: Int, parent: ViewGroup) : BaseViewHolder<MaterialFormula>(layoutRes, parent)
    {
        override fun updateView(item: MaterialFormula)
        {
            with(itemView)
            {
                nameTextView.text = item.nameValue

                // Position picks the marker shape: 0 gets the first-row image, itemCount - 1 gets
                // the last-row image with no separator, and the rest get the middle image. With
                // one row the 0 branch wins, so that row keeps its separator.
                when (adapterPosition)
                {
                    0 ->
                    {
                        pointImageView.setImageResource(
                                if (item.isSelected) R.drawable.checkbox_green_1
                                else R.drawable.checkbox_1
                        )
                        separatorImageView.visibility = View.VISIBLE
                    }
                    itemCount - 1 ->
                    {
                        pointImageView.setImageResource(
                                if (item.isSelected) R.drawable.checkbox_green_3
                                else R.drawable.checkbox_3
                        )
                        separatorImageView.visibility = View.GONE
                    }
                    else ->
                    {
                        pointImageView.setImageResource(
                                if (item.isSelected) R.drawable.checkbox_green_2
                                else R.drawable.checkbox_2
                        )
                        separatorImageView.visibility = View.VISIBLE
                    }
                }

                // The listener uses the item captured at bind time. It flips isSelected before
                // reporting the full list, so listeners see the new selection set, and
                // notifyItemChanged then redraws the marker.
                containerView.setOnClickListener {
                    item.isSelected = !item.isSelected
                    onChangeFormulas.invoke(items ?: mutableListOf())
                    notifyItemChanged(adapterPosition)
                }

                // Runs on every bind, so onValueChange fires again whenever this row is redrawn.
                calculateByFormula(item)
            }
        }

        /**
         * Подсчёт формулы (неудачное название метода)
         */
        private fun calculateByFormula(item: MaterialFormula)
        {
            var formula = item.formula

            // If a step throws, the exception is printed and the formula keeps whatever
            // substitutions were already made.
            try
            {
                // Each value is formatted to two decimals, and a comma decimal separator from the
                // default locale becomes a dot. For example, 2.5 becomes "2,50", then "2.50",
                // before it replaces every x in the text.
                val paramX = String.format("%.2f", findParam("x", item)).replace(",", ".")
                formula = formula.replace("x", paramX)

                val paramY = String.format("%.2f", findParam("y", item)).replace(",", ".")
                formula = formula.replace("y", paramY)

                val paramZ = String.format("%.2f", findParam("z", item)).replace(",", ".")
                formula = formula.replace("z", paramZ)
            } catch (e: Exception)
            {
                e.printStackTrace()
            }

            // The substituted text goes to ConvertInfixToRPN.evalInfix. Its Double result is
            // divided by roundTo and rounded up, so 7.0 with roundTo 2 gives 3.5 and then 4.0.
            var total = ConvertInfixToRPN.evalInfix(formula)
            total /= item.roundTo.toDouble()
            total = Math.ceil(total)

            item.total = total.toFloat()
            onValueChange.invoke(item)

            println("TEST formula =" + formula)
            println("TEST total = $total")

            // Unlike the substitution above, this text keeps the default locale's decimal
            // separator.
            itemView.amountTextView.text = String.format("%.2f", total) + " " + item.unitName
        }

        /**
         * Поиск значение параметра, согласно его именованному симбольному обозначению(x, y, z)
         */
        private fun findParam(paramName: String, item: MaterialFormula): Float
        {
            // Names map to parameter ids through parametersNameList. The first entry with a
            // matching name whose id is also in parametersList wins. A missing name or id yields
            // 0, so an unknown parameter becomes "0.00" in the formula.
            for ((paramID, name) in item.parametersNameList)
            {
                if (paramName == name)
                {
                    for (param in item.parametersList)
                    {
                        if (param.id == paramID)
                        {
                            return param.value
                        }
                    }
                }
            }

            return 0f
        }
    }
}
