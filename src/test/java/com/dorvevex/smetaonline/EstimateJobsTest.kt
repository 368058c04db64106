/*
 * Drives estimate tasks end to end through MainActivity: opening the lists, filtering, onboarding
 * hints, creating and editing estimates, zones, adding works and materials, and previews. Data is
 * seeded straight through api and newOutlay. The UI is then used, and results are checked both on
 * screen and through the server's JSON. Pickers started for result are answered by pickIn, which
 * feeds the picker's result back to MainActivity. Dialogs are found by fragment tag on the main
 * tab's top screen. Server state is reset before each test. Some checks also read app-wide state
 * such as OutlayDetailsListProvider, OutlaySelectedZoneProvider and storage flags.
 */
package com.dorvevex.smetaonline

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.dorvevex.smetaonline.activities.pickcontact.PickContactActivity
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.data.provider.ObjectMapperProvider
import com.dorvevex.smetaonline.fragments.main.outlays.edit.SelectContactDialog
import standin.profileOf
import androidx.viewpager.widget.ViewPager
import com.dorvevex.smetaonline.base.EditTextDialog
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.models.SmetaZone
import com.dorvevex.smetaonline.data.models.TotalAdapterValue
import com.dorvevex.smetaonline.data.models.WorkAdditionalPercent
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.data.provider.outlay.OutlayDetailsListProvider
import com.dorvevex.smetaonline.fragments.main.materialdetails.MaterialDetailsFragment
import com.dorvevex.smetaonline.fragments.main.outlays.edit.SaveOutlayFragment
import com.dorvevex.smetaonline.fragments.main.outlays.edit.SelectProjectDialog
import com.dorvevex.smetaonline.fragments.main.outlays.edit.SelectRequisitesDialog
import com.dorvevex.smetaonline.fragments.main.outlays.view.OutlayViewFragment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.view.menu.ActionMenuItemView
import com.github.amlcurran.showcaseview.ShowcaseView
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.dorvevex.smetaonline.data.provider.outlay.OutlaySelectedZoneProvider
import com.dorvevex.smetaonline.fragments.main.workdetails.EditWorkDialog
import com.dorvevex.smetaonline.fragments.main.workdetails.WorkDetailsFragment
import com.dorvevex.smetaonline.fragments.main.works.WorkListFragment
import com.dorvevex.smetaonline.fragments.main.zone.AddZoneDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dorvevex.smetaonline.activities.main.MainActivity
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.fragments.main.MainFragment
import com.dorvevex.smetaonline.fragments.main.outlays.OutlaysFragment
import com.dorvevex.smetaonline.fragments.main.outlays.OutlaysFragmentArgs
import com.dorvevex.smetaonline.fragments.main.outlays.create.CreateOutlayFragment
import com.dorvevex.smetaonline.fragments.main.worksections.WorkSectionsFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Calls the stand-in as user [token] (the app's signed-in user by default); returns its answer, or its error. */
internal fun api(method: String, path: String, vararg fields: Pair<String, Any>, token: String? = storage.readToken()): JsonObject {
    // Builds one form string for either method; values are URL-encoded as UTF-8 and keys are sent
    // as given.
    val form = fields.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second.toString(), "UTF-8")}" }
    // For GET the form becomes the query string; for POST the URL is left bare and the form goes
    // in the body below.
    val connection = URL(server.url + path + if (method == "GET") "?$form" else "").openConnection() as HttpURLConnection
    connection.requestMethod = method
    // Sends the token as a bearer header; by default it is the one the app stored for its
    // signed-in user.
    connection.setRequestProperty("Authorization", "Bearer $token")
    if (method == "POST") {
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(form.toByteArray()) }
    }
    // Codes of 400 and above are read from the error stream, so errors come back as a parsed JSON
    // object rather than as an exception; either body must be a JSON object.
    return JsonParser.parseString((if (connection.responseCode < 400) connection.inputStream else connection.errorStream).reader().readText()).asJsonObject
}

private fun newOutlay(name: String, vararg edits: Pair<String, Any>): Int {
    // Every estimate made here has category 1, region 2 and currency 1; the id comes from the
    // create answer.
    val id = api("POST", "outlay/create", "name" to name, "categoryId" to 1, "regionId" to 2, "currencyId" to 1)["id"].asInt
    // Optional fields go in a second edit call only when given.
    if (edits.isNotEmpty()) api("POST", "outlay/edit", "id" to id, *edits)
    return id
}

private fun RecyclerView.children() = (0 until childCount).map { getChildAt(it) }
/**
 * Rows lacking a view with [id] are skipped rather than failing.
 */
private fun RecyclerView.textsOf(id: Int) = children().mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }
/**
 * The resource the drawable was loaded from, as Robolectric records it, so marks can be compared
 * with R.drawable ids.
 */
private val Drawable.resId get() = shadowOf(this).createdFromResId

/** Opens the item picker that [field] starts, taps [name] in its list, applies, and hands the result back. */
private fun MainActivity.pick(field: Int, name: String) {
    click(field)
    pickIn(name)
}

private fun MainActivity.pickIn(name: String) {
    val request = startedForResult()
    // This picker is always opened as PickSimpleItemActivity, whose rows are plain TextViews.
    val picker = open(PickSimpleItemActivity::class.java, request.intent)
    val list = picker.findViewById<RecyclerView>(R.id.pickItemsRecyclerView)
    val rows = { list.children().map { it as TextView } }
    settle { rows().any { it.text == name } }
    rows().first { it.text == name }.performClick()
    picker.click(R.id.applyButton)
    // Robolectric does not route the picker's result back, so its code and intent are delivered to
    // MainActivity for the same request intent.
    shadowOf(this).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    settle { true }
}

/** The estimates list of the main tab's [tile] (works unless told). */
internal fun MainActivity.outlays(tile: Int = R.id.worksImageView) = apply {
    click(tile)
    settle { screen(R.id.mainTab) is OutlaysFragment }
}

/**
 * Lists the view and everything under it, depth first, the view itself included.
 */
internal fun View.descendants(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).descendants() } } ?: emptyList())

/** The onboarding hint that is over the screen, if one is. */
private val MainActivity.hint get() = window.decorView.descendants().lastOrNull { it is ShowcaseView && it.isShown } as ShowcaseView?

/** Whether the hint's circle stands at the middle of [target]. */
private fun ShowcaseView.circles(target: View): Boolean {
    val at = IntArray(2).also { target.getLocationInWindow(it) }
    val own = IntArray(2).also { getLocationInWindow(it) }
    // The target's centre is taken in window coordinates and moved into the hint's own. For
    // example, a target at x 100, 40 wide, under a hint at x 0 needs showcaseX 120. Zero width
    // rejects a target not laid out yet.
    return target.width > 0 && showcaseX == at[0] + target.width / 2 - own[0] && showcaseY == at[1] + target.height / 2 - own[1]
}

/**
 * The estimates list of the current OutlaysFragment, found again on each access.
 */
private val MainActivity.list get() = findViewById<RecyclerView>(R.id.outlaysRecyclerView)

@RunWith(RobolectricTestRunner::class)
class EstimateJobsTest {
    // Server state is reset before each test.
    @Before
    fun reset() = server.reset()

    @Test
    fun b1TilesOpenWorkAndMaterialEstimates() {
        val main = mainAs()
        assertTrue(main.screen(R.id.mainTab) is MainFragment)
        main.outlays(R.id.materialsImageView)
        assertEquals(OutlayType.MATERIALS, OutlaysFragmentArgs.fromBundle(main.screen(R.id.mainTab)!!.requireArguments()).outlayType)
        main.onBackPressed()
        settle { main.screen(R.id.mainTab) is MainFragment }
        main.outlays()
        assertEquals(OutlayType.WORKS, OutlaysFragmentArgs.fromBundle(main.screen(R.id.mainTab)!!.requireArguments()).outlayType)
    }

    @Test
    fun b2ListFiltersWithoutProjectAndByProject() {
        val main = mainAs()
        val flat = api("POST", "project/create", "name" to "Квартира на Мира")["data"].asJsonObject["id"].asInt
        val house = api("POST", "project/create", "name" to "Дача")["data"].asJsonObject["id"].asInt
        newOutlay("Кухня", "projectId" to flat)
        newOutlay("Баня", "projectId" to house)
        newOutlay("Гараж")
        main.outlays()
        settle { main.list.childCount == 3 }
        // The list shows the newest first, the reverse of the order the estimates were created.
        assertEquals(listOf("Гараж", "Баня", "Кухня"), main.list.textsOf(R.id.nameTextView))
        main.pick(R.id.filterValueTextView, main.getString(R.string.filter_without_project))
        assertEquals(listOf("Гараж"), main.list.textsOf(R.id.nameTextView))
        // The "pick project" option opens a second picker of projects, answered by the next
        // pickIn.
        main.pick(R.id.filterValueTextView, main.getString(R.string.filter_pick_project))
        main.pickIn("Дача")
        assertEquals(listOf("Баня"), main.list.textsOf(R.id.nameTextView))
        assertEquals("Проект: Дача", main.findViewById<TextView>(R.id.filterValueTextView).text)
        main.pick(R.id.filterValueTextView, main.getString(R.string.filter_all))
        // The "all" filter brings back all three estimates.
        assertEquals(3, main.list.childCount)
    }

    @Test
    fun b2HintsShowOneAfterAnotherAroundTheirOwnControls() {
        val main = mainAs()
        newOutlay("Гараж")
        main.outlays()
        settle { main.list.childCount == 1 }
        // Finds the toolbar's action view whose menu title matches the string [title].
        val item = { title: Int -> main.toolbar!!.descendants().first { it is ActionMenuItemView && it.itemData.title == main.getString(title) } }
        // Hints must come in this order: the placeholder, the add button, then the editor and
        // filter menu items; each is closed before the next is awaited.
        listOf({ main.findViewById<View>(R.id.showcaseViewPlaceholder) }, { main.findViewById<View>(R.id.addFloatingActionButton) },
            { item(R.string.editor) }, { item(R.string.filter) }).forEach { target ->
            settle { main.hint?.circles(target()) == true }
            main.hint!!.descendants().first { it is Button && it.text == main.getString(R.string.close) }.performClick()
        }
        // After the fourth close no hint is left, and the list is usable.
        settle { main.hint == null }
        assertTrue(main.screen(R.id.mainTab) is OutlaysFragment && main.list.isShown)
    }

    @Test
    fun b3CreateOpensSectionsOfItsCategory() {
        val main = mainAs().outlays()
        main.click(R.id.addFloatingActionButton)
        settle { main.screen(R.id.mainTab) is CreateOutlayFragment }
        main.type(R.id.nameEditText, "Ремонт ванной")
        main.pick(R.id.categoryEditText, "Ремонт квартир")
        main.pick(R.id.regionEditText, "Тверская область")
        main.pick(R.id.currencyEditText, "Рубль")
        main.click(R.id.createButton)
        settle { main.screen(R.id.mainTab) is WorkSectionsFragment }
        val sections = main.findViewById<RecyclerView>(R.id.sectionsRecyclerView)
        settle { sections.childCount == 3 }
        // A category chosen at creation leads straight to its sections, here the three of "Ремонт
        // квартир".
        assertEquals(listOf("Стены", "Полы", "Потолки"), sections.textsOf(R.id.sectionNameTextView))
        // single() also checks that exactly one estimate was stored.
        val stored = api("GET", "outlay/get-list")["list"].asJsonArray.single().asJsonObject
        assertEquals(listOf("Ремонт ванной", "Ремонт квартир", "Тверская область", "Рубль"),
            listOf("name", "categoryName", "regionName", "currencyName").map { stored[it].asString })
    }

    @Test
    fun b4OpenMarksSectionsWithLinesInTheZone() {
        val main = mainAs()
        val id = newOutlay("Квартира")
        // Work 201 is added with no zone, work 301 in the zone "Ванная"; the section marks must
        // follow that split.
        val bath = api("POST", "outlay/add-zone", "outlayId" to id, "name" to "Ванная", "icon" to "ic_shower")["id"].asInt
        api("POST", "outlay/add-work", "outlayId" to id, "workId" to 201, "count" to 10, "unitPrice" to 450)
        api("POST", "outlay/add-work", "outlayId" to id, "workId" to 301, "count" to 4, "unitPrice" to 250, "zoneId" to bath)
        main.outlays()
        settle { main.list.childCount == 1 }
        main.list.getChildAt(0).findViewById<android.view.View>(R.id.cardView).performClick()
        settle { main.screen(R.id.mainTab) is WorkSectionsFragment }
        val sections = main.findViewById<RecyclerView>(R.id.sectionsRecyclerView)
        settle { sections.childCount == 3 }
        val marks = { sections.children().map { it.findViewById<ImageView>(R.id.pointImageView).drawable.resId } }
        // The icon number follows the row's position; the red one marks a section with lines in
        // the selected zone. At first the second section holds zone-less work 201.
        assertEquals(listOf(R.drawable.checkbox_1, R.drawable.checkbox_red_2, R.drawable.checkbox_3), marks())
        main.selectZone("Ванная")
        // After "Ванная" is chosen, only the third section, holding work 301, is red.
        assertEquals(listOf(R.drawable.checkbox_1, R.drawable.checkbox_2, R.drawable.checkbox_red_3), marks())
    }

    @Test
    fun b8AddMaterialThroughFormulaParameters() {
        val main = mainAs()
        val id = newOutlay("Квартира")
        main.outlays(R.id.materialsImageView)
        main.openOutlay("Квартира")
        val works = main.openSection("Стены", rows = 3)
        works.getChildAt(0).performClick()
        settle { main.screen(R.id.mainTab) is MaterialDetailsFragment }
        val params = main.findViewById<RecyclerView>(R.id.paramsRecyclerView)
        val rates = main.findViewById<RecyclerView>(R.id.materialsRatesRecyclerView)
        // The formula has two parameters and one rate row; both lists must fill before values are
        // typed.
        settle { params.childCount == 2 && rates.childCount == 1 }
        mapOf("Площадь" to "20", "Толщина слоя" to "2").forEach { (name, value) ->
            params.children().first { it.findViewById<TextView>(R.id.parameterNameTextView).text == name }
                .findViewById<EditText>(R.id.parameterValueEditText).setText(value)
        }
        settle { true }
        // With area 20 and layer 2 the computed amount is 14 pieces, shown with two decimals.
        assertEquals("14.00 шт", main.findViewById<RecyclerView>(R.id.materialsRecyclerView).getChildAt(0).findViewById<TextView>(R.id.amountTextView).text)
        rates.getChildAt(0).performClick()
        val edit = main.dialog(EditWorkDialog.TAG)
        // The rate's edit dialog opens with the computed count 14.0.
        assertEquals("14.0", edit.findViewById<EditText>(R.id.countEditText)!!.text.toString())
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // 14 at the unit price 400 gives the total 5600.0.
        settle { main.findViewById<TextView>(R.id.totalTextView).text == "5600.0" }
        main.click(R.id.addMaterialsTextView)
        settle { main.screen(R.id.mainTab) is WorkListFragment }
        val line = api("GET", "outlay/get-material-list", "outlayId" to id)["list"].asJsonArray.single().asJsonObject
        // The stored line matches the screen: material 501, count 14, price 400, amount 14 × 400 =
        // 5600, section 11.
        assertEquals(listOf(501f, 14f, 400f, 5600f, 11f), listOf("materialId", "count", "unitPrice", "amount", "sectionId").map { line[it].asFloat })
    }

    @Test
    fun b9EditSettingsWithNewProjectVatAndMarkups() {
        val main = mainAs()
        val id = newOutlay("Квартира")
        main.outlays()
        settle { main.list.childCount == 1 }
        main.list.getChildAt(0).findViewById<View>(R.id.editImageView).performClick()
        settle { main.screen(R.id.mainTab) is SaveOutlayFragment }
        main.click(R.id.projectEditText)
        val project = main.dialog(SelectProjectDialog.TAG)
        // Choosing "create" in the project dialog asks for a name in an EditTextDialog, which
        // names the new project.
        project.findViewById<RadioButton>(R.id.createSwitch)!!.performClick()
        project.findViewById<View>(R.id.okButton)!!.performClick()
        val name = main.dialog(EditTextDialog.TAG)
        name.findViewById<EditText>(R.id.editText)!!.setText("Дача")
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { main.findViewById<EditText>(R.id.projectEditText).text.toString() == "Дача" }
        // This VAT option is stored as ndsType 2, as the final check shows.
        main.pick(R.id.vatTypeEditText, main.getString(R.string.vat_bot_included_in_price))
        main.click(R.id.requisitesEditText)
        val requisites = main.dialog(SelectRequisitesDialog.TAG)
        requisites.findViewById<CheckBox>(R.id.stampCheckBox)!!.isChecked = true
        requisites.findViewById<View>(R.id.okButton)!!.performClick()
        val client = seedUser(email = "client@example.com")
        main.click(R.id.contactEditText)
        val contact = main.dialog(SelectContactDialog.TAG)
        contact.findViewById<RadioButton>(R.id.pickContactSwitch)!!.performClick()
        contact.findViewById<View>(R.id.okButton)!!.performClick()
        // The contact option starts PickContactActivity for result; no picker is opened, and its
        // answer is built by hand below.
        val request = main.startedForResult()
        assertEquals(PickContactActivity::class.java.name, request.intent.component!!.className)
        // The picked contact is the seeded user's profile from the server, turned into a SmetaUser
        // by the app's own mapper so it passes as the activity's result extra.
        val picked = ObjectMapperProvider().value.fromJson(server.profileOf(server.users[client]!!), SmetaUser::class.java)
        // The result goes back under "SELECTED_ITEM_EXTRA" with RESULT_OK.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("SELECTED_ITEM_EXTRA", picked))
        settle { main.findViewById<EditText>(R.id.contactEditText).text.startsWith("Петров Иван") }
        listOf(R.id.descriptionEditText to "Под ключ", R.id.vatValueEditText to "20", R.id.outlayProfitEditText to "10",
            R.id.overheadEditText to "5", R.id.discountEditText to "3").forEach { main.type(it.first, it.second) }
        main.click(R.id.saveButton)
        settle { main.screen(R.id.mainTab) is OutlaysFragment }
        val stored = api("GET", "outlay/get", "id" to id)
        // Percent fields typed as whole numbers are stored as decimals ("10.0"), while ndsValue
        // stays "20"; contactId is the seeded user's id.
        assertEquals(listOf("Дача", "Под ключ", "2", "20", "10.0", "5.0", "3.0", "true", "$client"),
            listOf("projectName", "description", "ndsType", "ndsValue", "profit", "overheads", "discount", "myStamp", "contactId").map { stored[it].asString })
    }

    @Test
    fun b10PreviewOfTwoZonesTwoSectionsWithMarkupsAndVat() {
        val main = mainAs()
        // Profit 10 %, discount 5 % and VAT type 2 at 20 % feed the totals checked below.
        val id = newOutlay("Квартира", "description" to "Под ключ", "profit" to 10, "discount" to 5, "ndsType" to 2, "ndsValue" to 20)
        val kitchen = api("POST", "outlay/add-zone", "outlayId" to id, "name" to "Кухня", "icon" to "ic_kitchen")["id"].asInt
        val bath = api("POST", "outlay/add-zone", "outlayId" to id, "name" to "Ванная", "icon" to "ic_shower")["id"].asInt
        api("POST", "outlay/add-work", "outlayId" to id, "workId" to 201, "count" to 10, "unitPrice" to 450, "zoneId" to kitchen)
        api("POST", "outlay/add-work", "outlayId" to id, "workId" to 101, "count" to 20, "unitPrice" to 300, "zoneId" to bath)
        api("POST", "outlay/add-work", "outlayId" to id, "workId" to 102, "count" to 20, "unitPrice" to 40, "zoneId" to bath)
        main.outlays()
        settle { main.list.childCount == 1 }
        main.list.getChildAt(0).findViewById<View>(R.id.previewImageView).performClick()
        settle { main.screen(R.id.mainTab) is OutlayViewFragment }
        val items = OutlayDetailsListProvider.outlayDetailsList
        // Kitchen: 10 × 450 = 4500. Bathroom: 20 × 300 + 20 × 40 = 6800. Sum 11300; profit 10 % =
        // 1130; discount 5 % = −565; 11300 + 1130 − 565 = 11865; VAT 20 % = 2373; 11865 + 2373 =
        // 14238. Section numbers run across zones, and markups go on numbering after them.
        assertEquals(listOf("Без зоны", "Кухня", "1 Полы", "1.1 Стяжка пола", "4500.0", "Ванная", "2 Стены", "2.1 Штукатурка стен",
            "2.2 Грунтовка стен", "6800.0", "11300.0", " Дополнительные работы", "3 Прибыль 1130.0", "4 Скидка -565.0", "11865.0", "2373.0", "14238.0"),
            items.map { when (it) {
                is SmetaZone -> it.name
                is WorkSection -> "${it.prefix} ${it.name}"
                is AddedOutlayWork -> "${it.prefix} ${it.workName}"
                is TotalAdapterValue -> it.totalRound.toString()
                is WorkAdditionalPercent -> "${it.prefix} ${it.name.trim().removeSuffix(",").removeSuffix(":")} ${it.percentSum}"
                else -> it.toString()
            } })
        val rows = main.findViewById<RecyclerView>(R.id.outlayRecyclerView)
        settle { rows.childCount > 0 }
        assertEquals("Квартира", main.findViewById<TextView>(R.id.nameTextView).text)
        // The second page of the pager holds the spreadsheet-style view, which must also fill.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        settle { main.findViewById<RecyclerView>(R.id.excelRecyclerView)?.childCount ?: 0 > 0 }
    }

    @Test
    fun b10MaterialPreviewTotalsTheMaterialLine() {
        val main = mainAs()
        // Only materialDiscount shows in the totals checked below; the 50 discount and ndsType 1
        // leave them unchanged.
        val id = newOutlay("Квартира", "description" to "Материалы", "ndsType" to 1, "discount" to 50, "materialDiscount" to 5)
        api("POST", "outlay/add-material", "outlayId" to id, "workId" to 101, "materialId" to 501, "count" to 14, "unitPrice" to 400)
        main.outlays(R.id.materialsImageView)
        settle { main.list.childCount == 1 }
        main.list.getChildAt(0).findViewById<View>(R.id.previewImageView).performClick()
        settle { main.screen(R.id.mainTab) is OutlayViewFragment }
        val totals = OutlayDetailsListProvider.outlayDetailsList.filterIsInstance<TotalAdapterValue>()
        // 14 × 400 = 5600 twice, then less 5 % (280) = 5320 twice.
        assertEquals(listOf(5600f, 5600f, 5320f, 5320f), totals.map { it.totalRound })
    }

    @Test
    fun b13SwipeDeleteAfterConfirmRemovesEstimate() {
        val main = mainAs()
        newOutlay("Гараж")
        newOutlay("Баня")
        main.outlays()
        settle { main.list.childCount == 2 }
        // With newest first, row 0 is "Баня", as the alert text confirms.
        main.list.getChildAt(0).findViewById<android.view.View>(R.id.deleteImageView).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Удалить смету «Баня»?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { main.list.childCount == 1 }
        assertEquals(listOf("Гараж"), main.list.textsOf(R.id.nameTextView))
        // Removal is checked both on screen and on the server.
        assertEquals(listOf("Гараж"), api("GET", "outlay/get-list")["list"].asJsonArray.map { it.asJsonObject["name"].asString })
    }

    @Test
    fun b5ZonesAddSelectAndDelete() {
        val main = mainAs()
        val id = newOutlay("Квартира")
        main.outlays().openOutlay("Квартира")
        main.click(R.id.zoneActionButton)
        val zones = main.findViewById<RecyclerView>(R.id.zonesRecyclerView)
        // With no zones yet the menu has two rows; row 0 opens the dialog to add a zone.
        settle { zones.childCount == 2 }
        zones.getChildAt(0).performClick()
        val add = main.dialog(AddZoneDialog.TAG)
        add.findViewById<EditText>(R.id.zoneNameEditText)!!.setText("Кухня")
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { api("GET", "outlay/get", "id" to id)["zoneList"].asJsonArray.size() == 1 }
        val stored = api("GET", "outlay/get", "id" to id)["zoneList"].asJsonArray.single().asJsonObject
        // A zone added without a choice of icon is stored with "ic_hall".
        assertEquals(listOf("Кухня", "ic_hall"), listOf(stored["name"].asString, stored["icon"].asString))
        main.selectZone("Кухня")
        assertEquals("Кухня", OutlaySelectedZoneProvider.selectedZone.name)
        main.click(R.id.zoneActionButton)
        settle { zones.childCount == 3 }
        // After one zone is added the menu has three rows, the new zone at index 2.
        zones.getChildAt(2).findViewById<View>(R.id.removeImageView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { api("GET", "outlay/get", "id" to id)["zoneList"].asJsonArray.size() == 0 }
        main.click(R.id.zoneActionButton)
        settle { zones.childCount == 2 }
        // Deleting the selected zone resets the selection to id 0.
        assertEquals(0, OutlaySelectedZoneProvider.selectedZone.id)
    }

    @Test
    fun b6WorksOfSectionAndOnlyFromEstimateSwitch() {
        val main = mainAs()
        val id = newOutlay("Квартира")
        // Work 103 is the only one in the estimate, so the switch narrows the list to it.
        api("POST", "outlay/add-work", "outlayId" to id, "workId" to 103, "count" to 12, "unitPrice" to 200)
        main.outlays(R.id.materialsImageView)
        main.openOutlay("Квартира")
        val works = main.openSection("Стены", rows = 3)
        val onlyFromEstimate = main.findViewById<CheckBox>(R.id.materialsByWorksCheckBox)
        assertEquals(View.VISIBLE, onlyFromEstimate.visibility)
        onlyFromEstimate.performClick()
        // Checking the switch shows only works already in the estimate and also sets the stored
        // flag read by storage.
        settle { works.childCount == 1 }
        assertEquals(listOf("Покраска стен"), works.textsOf(R.id.sectionNameTextView))
        assertTrue(storage.isOnlyFromEstimates())
        onlyFromEstimate.performClick()
        settle { works.childCount == 3 }
        assertFalse(storage.isOnlyFromEstimates())
    }

    @Test
    fun b7AddWorkWithCalculatorAndRelatedWork() {
        val main = mainAs()
        val id = newOutlay("Квартира")
        main.outlays().openOutlay("Квартира")
        val works = main.openSection("Стены", rows = 3)
        works.getChildAt(0).performClick()
        settle { main.screen(R.id.mainTab) is WorkDetailsFragment }
        val related = main.findViewById<RecyclerView>(R.id.relatedWorksRecyclerView)
        settle { related.childCount == 1 }
        // Opening a work fills its default price 300.0 and its one related work.
        assertEquals("300.0", main.findViewById<EditText>(R.id.priceEditText).text.toString())
        assertEquals(listOf("Грунтовка стен"), related.textsOf(R.id.nameTextView))

        settle { main.toolbar!!.menu.size() > 0 }
        // Toolbar item 0 opens the calculator, an EditWorkDialog; the menu fills later, hence the
        // wait above.
        main.toolbar!!.menu.performIdentifierAction(main.toolbar!!.menu.getItem(0).itemId, 0)
        val calculator = main.dialog(EditWorkDialog.TAG)
        val metrics = calculator.findViewById<RecyclerView>(R.id.metricsRecyclerView)!!
        // Adds a second measurement row to the one the calculator starts with.
        calculator.findViewById<View>(R.id.addImageView)!!.performClick()
        settle { metrics.childCount == 2 }
        listOf("3" to "2.5", "4" to "2.5").forEachIndexed { i, (width, length) ->
            metrics.getChildAt(i).findViewById<EditText>(R.id.widthEditText).setText(width)
            metrics.getChildAt(i).findViewById<EditText>(R.id.lengthEditText).setText(length)
        }
        calculator.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // 3 × 2.5 + 4 × 2.5 = 7.5 + 10 = 17.5.
        settle { main.findViewById<EditText>(R.id.amountEditText).text.toString() == "17.5" }
        // 17.5 × 300 = 5250.
        assertEquals("5250.0", main.findViewById<TextView>(R.id.sumTextView).text.toString())

        related.getChildAt(0).performClick()
        val edit = main.dialog(EditWorkDialog.TAG)
        edit.findViewById<EditText>(R.id.countEditText)!!.setText("17.5")
        edit.findViewById<EditText>(R.id.costEditText)!!.setText("40")
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The related work adds 17.5 × 40 = 700, giving 5250 + 700 = 5950.
        settle { main.findViewById<TextView>(R.id.totalTextView).text.toString() == "5950.0" }
        main.click(R.id.addWorkTextView)
        settle { main.screen(R.id.mainTab) is WorkListFragment }
        val lines = api("GET", "outlay/get-work-list", "outlayId" to id)["list"].asJsonArray.map { it.asJsonObject }
        assertEquals(setOf(Triple(101, 17.5f, 300f), Triple(102, 17.5f, 40f)),
            lines.map { Triple(it["workId"].asInt, it["count"].asFloat, it["unitPrice"].asFloat) }.toSet())
        val again = main.findViewById<RecyclerView>(R.id.worksRecyclerView)
        settle { again.childCount == 3 }
        // The first work, now in the estimate, gets the red mark.
        assertEquals(R.drawable.checkbox_red_1, again.getChildAt(0).findViewById<ImageView>(R.id.pointImageView).drawable.resId)
    }

    /** Area and length calculators with rows enough to scroll: each row keeps its own fields and value. */
    @Test
    fun b7CalculatorRowsScrolledAwayKeepTheirOwnValues() {
        val main = mainAs()
        newOutlay("Квартира")
        main.outlays().openOutlay("Квартира")
        // For each section: the section name, its work count, and the expected amount. "Стены"
        // takes length 5 by width 2 = 10, "Полы" takes length 5 = 5.
        listOf(Triple("Стены", 3, "10.0"), Triple("Полы", 2, "5.0")).forEach { (section, rows, amount) ->
            main.openSection(section, rows).getChildAt(1).performClick()
            settle { main.screen(R.id.mainTab) is WorkDetailsFragment && main.toolbar!!.menu.size() > 0 }
            main.toolbar!!.menu.performIdentifierAction(R.id.calculatorMenuItem, 0)
            val calculator = main.dialog(EditWorkDialog.TAG)
            val metrics = calculator.findViewById<RecyclerView>(R.id.metricsRecyclerView)!!
            // Looks a field up through the row's view holder, which is null while the row is not
            // laid out.
            val field = { row: Int, id: Int -> metrics.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<EditText>(id) }
            settle { field(0, R.id.lengthEditText) != null }
            field(0, R.id.lengthEditText)!!.setText("5")
            // Only the area calculator has a width field, so the call is skipped when it is
            // absent.
            field(0, R.id.widthEditText)?.setText("2")
            // Eleven more rows, twelve in all, are enough to need scrolling.
            repeat(11) { calculator.findViewById<View>(R.id.addImageView)!!.performClick() }
            settle { metrics.adapter!!.itemCount == 12 }
            metrics.scrollBy(0, 10000)
            settle { field(11, R.id.lengthEditText) != null }
            // The new last row must come up empty even if its view is reused from row 0.
            assertEquals("", field(11, R.id.lengthEditText)!!.text.toString())
            metrics.scrollBy(0, -10000)
            settle { field(0, R.id.lengthEditText) != null }
            // Row 0 must still show its own 5 after scrolling back.
            assertEquals("5", field(0, R.id.lengthEditText)!!.text.toString())
            calculator.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The eleven empty rows add nothing, so the amount is row 0's value alone.
            settle { main.findViewById<EditText>(R.id.amountEditText).text.toString() == amount }
            // Two backs lead from the work's details to its sections for the next round.
            main.onBackPressed()
            main.onBackPressed()
            settle { main.screen(R.id.mainTab) is WorkSectionsFragment }
        }
    }
}

/** Taps the card of the estimate named [name] in the list and waits for its sections. */
private fun MainActivity.openOutlay(name: String) {
    // The list must show the name before its row is looked up.
    settle { list.textsOf(R.id.nameTextView).contains(name) }
    list.children().first { it.findViewById<TextView>(R.id.nameTextView).text == name }.findViewById<View>(R.id.cardView).performClick()
    settle { screen(R.id.mainTab) is WorkSectionsFragment }
}

/** Taps the section named [name] and returns its list of works once it shows [rows] rows. */
private fun MainActivity.openSection(name: String, rows: Int): RecyclerView {
    val sections = findViewById<RecyclerView>(R.id.sectionsRecyclerView)
    settle { sections.textsOf(R.id.sectionNameTextView).contains(name) }
    sections.children().first { it.findViewById<TextView>(R.id.sectionNameTextView).text == name }.performClick()
    settle { screen(R.id.mainTab) is WorkListFragment }
    // Returns the works list only after it has exactly [rows] rows; a different count never
    // satisfies the wait.
    return findViewById<RecyclerView>(R.id.worksRecyclerView).also { works -> settle { works.childCount == rows } }
}

/** The alert of the dialog fragment tagged [tag] on the top screen of the main tab. */
private fun MainActivity.dialog(tag: String): AlertDialog {
    var found: AlertDialog? = null
    // Looked up by tag in the child fragment manager of the main tab's top screen; accepted only
    // once its AlertDialog exists.
    settle { found = (screen(R.id.mainTab)!!.childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog as? AlertDialog; found != null }
    return found!!
}

/** Opens the zone menu of the sections screen and taps the zone named [name]. */
private fun MainActivity.selectZone(name: String) {
    click(R.id.zoneActionButton)
    val zones = findViewById<RecyclerView>(R.id.zonesRecyclerView)
    // The zone's row must be present before it is tapped.
    settle { zones.textsOf(R.id.nameTextView).contains(name) }
    zones.children().first { it.findViewById<TextView>(R.id.nameTextView).text == name }.performClick()
    settle { true }
}
