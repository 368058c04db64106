/*
 * Shows the materials that belong to selected formulas, with price, count and sum per row.
 * setItems keeps the full set in allMaterials, and formulaList holds the last formulas passed to
 * setFilter. Each of these calls reruns updateByFilter, which hands only the matching subset to
 * the base adapter, so the two calls can come in either order. updateMaterialCountAndState copies
 * a formula's computed total onto the shown materials linked to it.
 */
package com.dorvevex.smetaonline.fragments.main.materialdetails

import android.view.View
import android.view.ViewGroup
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseAdapter
import com.dorvevex.smetaonline.base.BaseViewHolder
import com.dorvevex.smetaonline.data.models.MaterialFormula
import com.dorvevex.smetaonline.data.models.OutlayMaterial
import kotlinx.android.synthetic.main.list_item_material_rate.view.*

class MaterialsRatesAdapter : BaseAdapter<OutlayMaterial, MaterialsRatesAdapter.ViewHolder>()
{
    // Holds the unfiltered materials. The base adapter's items hold only the filtered subset, so
    // this list must be kept for a filter change to bring rows back.
    val allMaterials = mutableListOf<OutlayMaterial>()
    // Starts empty, so no material passes the filter until setFilter is called.
    private var formulaList: List<MaterialFormula> = mutableListOf()

    /**
     * Обновление количества материалов, рассчитанного по формуле
     */
    fun updateMaterialCountAndState(materialFormula: MaterialFormula)
    {
        // Only materials in items are updated. Every one whose formulaId equals the formula's id
        // gets that total, and a null total is stored as 0.
        items?.let {
            for (material in it)
            {
                if (materialFormula.id == material.formulaId)
                {
                    material.countByFormula = materialFormula.total ?: 0F
                }
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Фильтр
     */
    fun setFilter(filterFormulas: List<MaterialFormula>)
    {
        formulaList = filterFormulas
        updateByFilter()
    }

    override fun setItems(items: List<OutlayMaterial>)
    {
        // Clearing first makes each call replace the stored set instead of adding to it.
        allMaterials.clear()
        allMaterials.addAll(items)
        updateByFilter()
    }

    /**
     * Показывает только материалы выбранных формул
     */
    fun updateByFilter()
    {
        val filtered = mutableListOf<OutlayMaterial>()

        // For each material the first formula with its id decides: the material is kept only if
        // that formula is selected, and a material with no matching formula is dropped. With A
        // selected and B not, materials of A stay, while those of B and of any unlisted formula
        // go.
        for (material in allMaterials)
        {
            for (formula in formulaList)
            {
                if (formula.id == material.formulaId)
                {
                    if (formula.isSelected) filtered.add(material)

                    break
                }
            }
        }

        // Calls the base setItems directly, since this class's own override would overwrite
        // allMaterials with the subset and filter again.
        super.setItems(filtered)
        notifyDataSetChanged()
    }

    override fun newViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(R.layout.list_item_material_rate, parent)

    inner class ViewHolder(layoutRes: Int, parent: ViewGroup) : BaseViewHolder<OutlayMaterial>(layoutRes, parent)
    {
        override fun updateView(item: OutlayMaterial)
        {
            with(itemView)
            {
                nameTextView.text = item.nameValue

                val pricePerUnit = item.price
                val calculatedCount = item.countValue
                val calculatedTotal = item.total

                // A row counts as selected when countValue is above zero, so the marker reflects
                // quantity, not a tap.
                val isSelected = calculatedCount > 0

                priceTextView.text = String.format("%.2f", pricePerUnit)
                amountTextView.text = String.format("%.2f", calculatedCount)
                sumTextView.text = String.format("%.2f", calculatedTotal)

                // Uses the same position rule as the formula rows: first, last with no separator,
                // or middle image. A single row takes the first branch.
                when (adapterPosition)
                {
                    0 ->
                    {
                        itemView.pointImageView.setImageResource(
                                if (isSelected) R.drawable.checkbox_green_1
                                else R.drawable.checkbox_1
                        )
                        itemView.separatorImageView.visibility = View.VISIBLE
                    }
                    itemCount - 1 ->
                    {
                        itemView.pointImageView.setImageResource(
                                if (isSelected) R.drawable.checkbox_green_3
                                else R.drawable.checkbox_3
                        )
                        itemView.separatorImageView.visibility = View.GONE
                    }
                    else ->
                    {
                        itemView.pointImageView.setImageResource(
                                if (isSelected) R.drawable.checkbox_green_2
                                else R.drawable.checkbox_2
                        )
                        itemView.separatorImageView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
