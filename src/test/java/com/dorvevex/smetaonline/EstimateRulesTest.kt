/*
 * Checks estimate rules for the presenter's detail list, the formula evaluator, the decimal input
 * filter and the outlay list adapter under Robolectric. The estimate tests first fill a shared
 * provider with added works or materials. They then have the presenter build its detail list
 * through reflection and flatten each row to a string, so row order, numbering and labels are all
 * part of what is compared. Each estimate test injects its own rows before building, because the
 * providers are shared objects.
 */
package com.dorvevex.smetaonline

import android.text.SpannableStringBuilder
import android.widget.FrameLayout
import com.dorvevex.smetaonline.data.models.AddedOutlayMaterial
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayFilterType
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.models.TotalAdapterType
import com.dorvevex.smetaonline.data.models.TotalAdapterValue
import com.dorvevex.smetaonline.data.models.TypeVAT
import com.dorvevex.smetaonline.data.models.WorkAdditionalPercent
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.data.provider.outlay.OutlayDetailsListProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayMaterialsProvider
import com.dorvevex.smetaonline.data.provider.outlay.OutlayWorksProvider
import com.dorvevex.smetaonline.fragments.main.materialdetails.ConvertInfixToRPN
import com.dorvevex.smetaonline.fragments.main.outlays.OutlaysAdapter
import com.dorvevex.smetaonline.fragments.main.outlays.OutlaysPresenter
import com.dorvevex.smetaonline.util.text.DecimalDigitsInputFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.EmptyStackException

@RunWith(RobolectricTestRunner::class)
class EstimateRulesTest {
    /**
     * Builds an outlay positionally with one zone, id 5 "Кухня"; the 20 right after [vat] is the
     * rate the totals below use, as 1159.4 × 20% = 231.88 shows.
     */
    private fun outlay(vat: TypeVAT, profit: Float = 0f, overheads: Float = 0f, winter: Float = 0f, accelerated: Float = 0f, discount: Float = 0f,
                       materialDiscount: Float? = null, projectId: Int? = null, zones: List<SmetaZone> = listOf(SmetaZone(5, "Кухня", null))) =
        Outlay(1, "Смета", null, 1, projectId, null, 1, null, 1, null, 1, null, zones, null, null, vat, 20, null,
            profit, overheads, winter, accelerated, discount, null, null, null, null, materialDiscount, null)

    /** The preview list the presenter builds for [outlay] (works or materials) over two sections. */
    private fun preview(outlay: Outlay, method: String): List<String> {
        // The builder is private, so it is looked up by name with a (List, Outlay) signature and
        // made accessible first.
        val build = OutlaysPresenter::class.java.getDeclaredMethod(method, List::class.java, Outlay::class.java).apply { isAccessible = true }
        // The rows land in the shared OutlayDetailsListProvider rather than in a return value, so
        // they can only be read after this call.
        build.invoke(OutlaysPresenter(), listOf(WorkSection(11, "Стены"), WorkSection(12, "Полы")), outlay)
        return OutlayDetailsListProvider.outlayDetailsList.map {
            // Totals keep their type and rounded sum, markup rows their number, percent and
            // amount, and headers their number and name; any other row reduces to its number
            // prefix.
            when (it) {
                is TotalAdapterValue -> "${it.totalAdapterType} ${it.totalRound}"
                is WorkAdditionalPercent -> "${it.prefix} ${it.percent} ${it.percentSum}"
                is WorkSection -> "${it.prefix} ${it.name}"
                is SmetaZone -> "[${it.name}]"
                else -> it.prefix.toString()
            }
        }
    }

    @Test
    fun workTotalsTakeEachMarkupFromTheBaseThenVatOnTop() {
        // The work in section 12 has zone 0 and is listed under "Без зоны"; zone 9 is not among
        // the outlay's zones, so "Чужая" appears nowhere below.
        OutlayWorksProvider.inject {
            mutableListOf(AddedOutlayWork(12, 201, "Стяжка", 450f, zoneId = 0, count = 2f), AddedOutlayWork(11, 101, "Штукатурка", 300f, zoneId = 5, count = 0.5f),
                AddedOutlayWork(11, 102, "Грунтовка", 1.333f, zoneId = 5, count = 3f), AddedOutlayWork(11, 103, "Чужая", 100f, zoneId = 9, count = 1f))
        }
        // 450×2 = 900 and 300×0.5 + 1.333×3 = 153.999, shown as 154.0, so the base is 1054. Each
        // markup is a percent of 1054, not of a running total: 105.4, 52.7, 21.08, 31.62 and a
        // discount of −105.4 give 1159.4, then 20% VAT of 231.88 brings it to 1391.28. Numbering
        // runs on across zones and into the markup rows.
        assertEquals(listOf("[Без зоны]", "1 Полы", "1.1", "SUB_TOTAL 900.0", "[Кухня]", "2 Стены", "2.1", "2.2", "SUB_TOTAL 154.0",
            "TOTAL_SUM 1054.0", " Дополнительные работы", "3 10.0 105.4", "4 5.0 52.7", "5 2.0 21.08", "6 3.0 31.62", "7 10.0 -105.4",
            "TOTAL_SUM_WITH_ADDITIONAL_WORKS 1159.4", "VAT 231.88", "FINISH_OUTLAY_SUM 1391.28"),
            preview(outlay(TypeVAT.NOT_INCLUDED_TO_PRICE, 10f, 5f, 2f, 3f, 10f), "generateWorkOutlayDetailsList"))
        // With VAT inside the price and no markups there is no VAT row, and the final sum equals
        // the base.
        assertEquals(listOf("TOTAL_SUM_WITH_ADDITIONAL_WORKS 1054.0", "FINISH_OUTLAY_SUM 1054.0"),
            preview(outlay(TypeVAT.INCLUDED_TO_PRICE), "generateWorkOutlayDetailsList").takeLast(2))
    }

    @Test
    fun materialTotalsOnlyTakeTheMaterialDiscount() {
        OutlayMaterialsProvider.inject { mutableListOf(AddedOutlayMaterial(11, 101, 501, "Штукатурка", 400f, zoneId = 5, count = 14f)) }
        // 400×14 = 5600; profit 10% and discount 50% are ignored, and only materialDiscount 5%
        // gives −280, so 5320 plus 20% VAT of 1064 is 6384. The empty "Без зоны" header is still
        // listed.
        assertEquals(listOf("[Без зоны]", "[Кухня]", "1 Стены", "1.1", "SUB_TOTAL 5600.0", "TOTAL_SUM 5600.0", " Прочее", "2 5.0 -280.0",
            "TOTAL_SUM_WITH_ADDITIONAL_WORKS 5320.0", "VAT 1064.0", "FINISH_OUTLAY_SUM 6384.0"),
            preview(outlay(TypeVAT.NOT_INCLUDED_TO_PRICE, profit = 10f, discount = 50f, materialDiscount = 5f), "generateMaterialsOutlayDetailsList"))
    }

    @Test
    fun formulasEvaluateWithPrecedenceAndLeftAssociativity() {
        // 2+3*4 = 14 shows that * binds tighter than +; 8-3-2 = 3 and 8/2/2 = 2 show left
        // associativity.
        assertEquals(listOf(14.0, 20.0, 3.0, 2.0, 15.5, 340.0),
            listOf("2+3*4", "(2+3)*4", "8-3-2", "8/2/2", "12.5+3", "20.00*2.00*8.5").map { ConvertInfixToRPN.evalInfix(it) })
        // An unmatched ")" and an unknown symbol both end in EmptyStackException rather than a
        // dedicated parse error.
        assertThrows(EmptyStackException::class.java) { ConvertInfixToRPN.evalInfix("2+)") }
        assertThrows(EmptyStackException::class.java) { ConvertInfixToRPN.evalInfix("x*2") }
    }

    @Test
    fun decimalFilterKeepsNineDigitsAndTwoDecimals() {
        val filter = DecimalDigitsInputFilter(9, 2)
        // Simulates typing [add] at the end of [before]; by the InputFilter contract, null keeps
        // the typed text and "" drops it.
        val typed = { before: String, add: String -> filter.filter(add, 0, add.length, SpannableStringBuilder(before), before.length, before.length) }
        // Kept: a third whole digit, a second decimal and a comma after a digit. Dropped: a third
        // decimal, a tenth whole digit and a letter.
        assertEquals(listOf(null, null, null, "", "", ""),
            listOf("12" to "3", "123.4" to "5", "1" to ",5", "123.45" to "6", "123456789" to "0", "1" to "a").map { typed(it.first, it.second) })
    }

    @Test
    fun listFilterTreatsZeroAsNoProjectAndAMissingProjectAsNone() {
        val adapter = OutlaysAdapter({}, {}, {}, {}, {})
        adapter.setItems(listOf(outlay(TypeVAT.WITHOUT, projectId = null), outlay(TypeVAT.WITHOUT, projectId = 0), outlay(TypeVAT.WITHOUT, projectId = 7)))
        val shown = { type: OutlayFilterType, project: Int? -> adapter.setFilter(type, project); adapter.getItems()!!.map { it.projectId } }
        // A projectId of 0 counts as no project, just like null.
        assertEquals(listOf(null, 0), shown(OutlayFilterType.WITHOUT_PROJECT, null))
        assertEquals(listOf(7), shown(OutlayFilterType.PICK_PROJECT, 7))
        // Picking a project with a null id matches nothing rather than everything.
        assertEquals(listOf<Int?>(), shown(OutlayFilterType.PICK_PROJECT, null))
        // ALL ignores the given project id.
        assertEquals(listOf(null, 0, 7), shown(OutlayFilterType.ALL, 7))
    }
}
