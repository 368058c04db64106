/*
 * Drives the estimate editors through the UI: categories, regions, sections, works with their
 * prices and related works, and materials with their prices. Each test starts from server.reset(),
 * opens an editor through the toolbar of the estimates list and its picker (editor), acts on
 * screens, dialogs and pickers, and then reads the server's JSON through api to check what was
 * stored. Pickers are activities started for result. pickIn opens the picker, taps a row and
 * applies, then feeds its result back to MainActivity by hand, so every pick must follow the tap
 * that started it. The helpers share only the current MainActivity and the server state.
 */
package com.dorvevex.smetaonline

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dorvevex.smetaonline.activities.main.MainActivity
import com.dorvevex.smetaonline.activities.pickitem.PickSimpleItemActivity
import com.dorvevex.smetaonline.base.EditTextDialog
import com.dorvevex.smetaonline.data.models.EditorType
import com.dorvevex.smetaonline.data.models.PickItemType
import com.dorvevex.smetaonline.fragments.main.outlays.OutlaysFragment
import com.dorvevex.smetaonline.fragments.main.outlays.editor.categories.CategoriesEditorFragment
import com.dorvevex.smetaonline.fragments.main.outlays.editor.regions.RegionsEditorFragment
import com.dorvevex.smetaonline.fragments.main.outlays.editor.sections.SectionsEditorFragment
import com.dorvevex.smetaonline.fragments.main.outlays.editor.works.WorksEditorFragment
import com.dorvevex.smetaonline.fragments.main.outlays.editor.works.create.WorkCreateFragment
import com.dorvevex.smetaonline.fragments.main.outlays.editor.works.edit_cost.WorkEditCostFragment
import com.dorvevex.smetaonline.fragments.main.outlays.editor.works.edit_related_work.EditRelatedWorkFragment
import com.dorvevex.smetaonline.fragments.main.outlays.editor.materials.MaterialsEditorFragment
import com.dorvevex.smetaonline.fragments.main.outlays.editor.materials.create.MaterialCreateFragment
import com.dorvevex.smetaonline.fragments.main.outlays.editor.materials.edit_cost.MaterialEditCostFragment
import org.robolectric.shadows.ShadowPopupMenu
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Editors

/**
 * Maps each listed item's display name to its hide flag, using customName over name and treating a
 * missing hide as false; with duplicate names the last item wins.
 */
private fun names(path: String, vararg query: Pair<String, Any>) = api("GET", path, *query)["list"].asJsonArray.map { it.asJsonObject }
    .associate { (it["customName"] ?: it["name"]).asString to (it["hide"]?.asBoolean ?: false) }

/**
 * Only rows the RecyclerView has laid out are returned, so rows scrolled out of view are missed by
 * row and texts.
 */
private fun RecyclerView.children() = (0 until childCount).map { getChildAt(it) }
/**
 * Throws NoSuchElementException when no laid-out row carries that name, so callers first settle on
 * texts() containing it.
 */
private fun RecyclerView.row(name: String) = children().first { it.findViewById<TextView>(R.id.nameTextView).text == name }
private fun RecyclerView.texts() = children().map { it.findViewById<TextView>(R.id.nameTextView).text.toString() }

/**
 * Collects every TextView under the view depth first, the view itself included, which also takes
 * in subclasses such as EditText and Button.
 */
private fun View.texts(): List<TextView> = if (this is TextView) listOf(this) else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).texts() } } ?: emptyList()

/** Takes the picker the screen started, taps [name], applies and hands the result back. */
private fun MainActivity.pickIn(name: String) {
    // The picker class is read from the started intent rather than fixed, so this works for any
    // picker activity the screen opens.
    val request = startedForResult()
    @Suppress("UNCHECKED_CAST")
    val picker = open(Class.forName(request.intent.component!!.className) as Class<android.app.Activity>, request.intent)
    val list = picker.findViewById<RecyclerView>(R.id.pickItemsRecyclerView)
    // A row matches when any TextView anywhere inside it shows the name; the lambda re-reads the
    // list because rows appear after loading.
    val row = { list.children().firstOrNull { v -> v.texts().any { it.text == name } } }
    settle { row() != null }
    // Taps the matching label if it has its own click listener, otherwise the whole row, since
    // pickers differ in which view takes the click.
    row()!!.texts().first { it.text == name }.let { if (it.hasOnClickListeners()) it.performClick() else row()!!.performClick() }
    picker.click(R.id.applyButton)
    // Robolectric does not route the picker's result back, so its result code and intent are
    // delivered to MainActivity against the original request intent.
    shadowOf(this).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    settle { true }
}

/** The estimates list's toolbar "editor" → the editor of [type]. */
private fun editor(type: EditorType): MainActivity = mainAs().apply {
    click(R.id.worksImageView)
    // The toolbar menu is filled after the fragment appears, so both the fragment type and a
    // non-empty menu are required before item 0 is used.
    settle { screen(R.id.mainTab) is OutlaysFragment && toolbar?.menu?.size() ?: 0 > 0 }
    // Menu item 0 is taken as the editor action; it starts a picker of editor types, answered by
    // name through the type's string resource.
    toolbar!!.menu.performIdentifierAction(toolbar!!.menu.getItem(0).itemId, 0)
    pickIn(getString(type.stringResId))
}

/** Types [text] into the EditTextDialog the top screen shows and confirms it. */
private fun MainActivity.answer(text: String) {
    var found: AlertDialog? = null
    // The dialog is looked up by EditTextDialog.TAG in the child fragment manager of the main
    // tab's top screen, and accepted only once its AlertDialog exists.
    settle { found = (screen(R.id.mainTab)!!.childFragmentManager.findFragmentByTag(EditTextDialog.TAG) as? DialogFragment)?.dialog as? AlertDialog; found != null }
    found!!.findViewById<EditText>(R.id.editText)!!.setText(text)
    found!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

/** Taps [button] of the row named [name] in [list] and confirms the alert it asks. */
private fun confirm(list: RecyclerView, name: String, button: Int) {
    // Uses whatever dialog Robolectric saw last, so nothing else may open a dialog between the tap
    // and the confirmation.
    list.row(name).findViewById<View>(button).performClick()
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
}

/** Creates, renames, hides and deletes through a simple list editor (categories, regions, sections). */
private fun MainActivity.simpleEditor(list: RecyclerView, shared: String, path: String, vararg query: Pair<String, Any>) {
    // shared is an item already on the server; "Бани" is the one this run creates.
    settle { list.texts().contains(shared) }
    click(R.id.addFloatingActionButton)
    answer("Бани")
    settle { list.texts().contains("Бани") }
    // Only the item this run created can be deleted; the delete icon of the shared item is GONE.
    assertEquals(View.VISIBLE, list.row("Бани").findViewById<View>(R.id.deleteImageView).visibility)
    assertEquals(View.GONE, list.row(shared).findViewById<View>(R.id.deleteImageView).visibility)
    list.row("Бани").findViewById<View>(R.id.editImageView).performClick()
    answer("Бани и сауны")
    settle { list.texts().contains("Бани и сауны") }
    // Hiding goes through a confirmation, and the server's hide flag for the shared item must then
    // read true.
    confirm(list, shared, R.id.hideImageView)
    settle { names(path, *query)[shared] == true }
    confirm(list, "Бани и сауны", R.id.deleteImageView)
    // Deletion is checked on the server first, then in the list, which may refresh later.
    settle { !names(path, *query).containsKey("Бани и сауны") }
    settle { !list.texts().contains("Бани и сауны") }
}

@RunWith(RobolectricTestRunner::class)
class EditorJobsTest {
    /**
     * Server state is reset before each test, so tests do not depend on one another's data.
     */
    @Before
    fun reset() = server.reset()

    @Test
    fun c1CategoriesCreateRenameHideDelete() {
        val main = editor(EditorType.CATEGORIES)
        settle { main.screen(R.id.mainTab) is CategoriesEditorFragment }
        main.simpleEditor(main.findViewById(R.id.outlaysRecyclerView), "Ремонт квартир", "category/get-list")
    }

    @Test
    fun c2RegionsCreateRenameHideDelete() {
        val main = editor(EditorType.REGIONS)
        settle { main.screen(R.id.mainTab) is RegionsEditorFragment }
        main.simpleEditor(main.findViewById(R.id.outlaysRecyclerView), "Москва", "region/get-list")
    }

    @Test
    fun c3SectionsOfPickedCategoryCreateRenameHideDelete() {
        val main = editor(EditorType.SECTIONS)
        settle { main.screen(R.id.mainTab) is SectionsEditorFragment }
        main.pickIn("Ремонт квартир")
        // onlyVisible false is needed so the list still returns "Стены" after it is hidden;
        // otherwise the hide check could never see it.
        main.simpleEditor(main.findViewById(R.id.sectionsRecyclerView), "Стены", "section/get-list", "categoryId" to 1, "onlyVisible" to false)
        // With onlyVisible true the hidden section is left out.
        assertFalse(names("section/get-list", "categoryId" to 1, "onlyVisible" to true).containsKey("Стены"))
    }

    @Test
    fun c4WorkCreatedInSectionListedForEstimatesThenDeleted() {
        val main = works()
        main.click(R.id.addFloatingActionButton)
        settle { main.screen(R.id.mainTab) is WorkCreateFragment }
        main.type(R.id.nameEditText, "Шпаклёвка стен")
        main.type(R.id.descriptionEditText, "В два слоя")
        main.click(R.id.unitsEditText)
        main.pickIn("м²")
        main.click(R.id.materialUnitsEditText)
        main.pickIn("шт")
        main.click(R.id.createButton)
        settle { main.screen(R.id.mainTab) is WorksEditorFragment && main.works.texts().contains("Шпаклёвка стен") }
        // sectionId 11 is the section the UI picked as "Стены", so the work created there must be
        // listed for it.
        assertTrue(names("work/get-list", "sectionId" to 11).containsKey("Шпаклёвка стен"))
        // Renamed with no unit picked, the work keeps its material unit.
        val work = { server.store("editors") { Editors() }.own.getValue("works").single() }
        // Reads the unit id from the server's stored work record; it is compared again after the
        // rename, which picks no unit.
        val pieces = work()["myUnitId"].asInt
        main.workMenu("Шпаклёвка стен", R.id.editMenuItem)
        settle { main.screen(R.id.mainTab) is WorkCreateFragment }
        main.type(R.id.nameEditText, "Шпаклёвка стен и откосов")
        main.click(R.id.createButton)
        settle { main.screen(R.id.mainTab) is WorksEditorFragment && main.works.texts().contains("Шпаклёвка стен и откосов") }
        assertEquals(pieces, work()["myUnitId"].asInt)
        main.workMenu("Шпаклёвка стен и откосов", R.id.deleteMenuItem)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { !main.works.texts().contains("Шпаклёвка стен и откосов") }
        assertFalse(names("work/get-list", "sectionId" to 11).containsKey("Шпаклёвка стен и откосов"))
    }

    /** A regional price overrides the default (what B7 offers) until it is deleted. */
    @Test
    fun c5RegionalWorkPriceOverridesDefaultUntilDeleted() {
        val main = works()
        // outlayId -1 asks for the price outside any estimate; workId 101 is "Штукатурка стен" and
        // regionId 1 the region picked as "Москва".
        val price = { api("GET", "workprice/get", "workId" to 101, "regionId" to 1, "outlayId" to -1)["price"].asFloat }
        // The editor shows 400.0, the default price, before a regional price exists.
        main.editPrice("400.0")
        main.type(R.id.priceEditText, "450")
        main.click(R.id.saveButton)
        settle { main.screen(R.id.mainTab) is WorksEditorFragment }
        assertEquals(450f, price())
        // The editor now shows the regional 450.0, and adminPriceButton is the step after which
        // the API again returns the default 400.
        main.editPrice("450.0")
        main.click(R.id.adminPriceButton)
        settle { main.screen(R.id.mainTab) is WorksEditorFragment }
        assertEquals(400f, price())
    }

    @Test
    fun c6RelatedWorkAddedThroughPickersAndRemoved() {
        val main = works()
        main.workMenu("Штукатурка стен", R.id.relatedWorksMenuItem)
        settle { main.screen(R.id.mainTab) is EditRelatedWorkFragment }
        val related = { main.findViewById<RecyclerView>(R.id.relatedWorksRecyclerView) }
        // Reads the ids of the related works of work 101 in server order.
        val relatedIds = { api("GET", "work/related-list", "id" to 101)["list"].asJsonArray.map { it.asJsonObject["id"].asInt } }
        settle { related().childCount == 1 }
        main.click(R.id.addButton)
        // Two pickers run in turn: first the section, then the work inside it.
        main.pickIn("Стены")
        main.pickIn("Покраска стен")
        settle { related().childCount == 2 }
        // 102 was already related (the row "Грунтовка стен"); 103 was just added, giving [102,
        // 103].
        assertEquals(listOf(102, 103), relatedIds())
        related().children().first { v -> v.texts().any { it.text == "Грунтовка стен" } }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { related().childCount == 1 }
        // Tapping the "Грунтовка стен" row and confirming removes 102, leaving only 103.
        assertEquals(listOf(103), relatedIds())
    }

    @Test
    fun c7MaterialCreatedForFormulaThenDeleted() {
        val main = materials()
        // Names of materials listed for section 11, the section of the picked work.
        val listed = { api("GET", "material/get-list", "sectionId" to 11)["list"].asJsonArray.map { it.asJsonObject["name"].asString } }
        main.click(R.id.addFloatingActionButton)
        settle { main.screen(R.id.mainTab) is MaterialCreateFragment }
        main.type(R.id.nameEditText, "Штукатурка цементная")
        main.click(R.id.createButton)
        settle { main.screen(R.id.mainTab) is MaterialsEditorFragment && main.materials.texts().contains("Штукатурка цементная") }
        assertTrue(listed().contains("Штукатурка цементная"))
        // Deletion goes through the row's "more" popup, then the latest alert.
        main.rowMenu(main.materials, "Штукатурка цементная", R.id.deleteMenuItem)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { !main.materials.texts().contains("Штукатурка цементная") }
        assertFalse(listed().contains("Штукатурка цементная"))
    }

    /** A regional material price overrides the default until it is deleted. */
    @Test
    fun c8RegionalMaterialPriceOverridesDefaultUntilDeleted() {
        val main = materials()
        // materialId 501 is "Штукатурка гипсовая, мешок 25 кг" and regionId 1 the region picked as
        // "Москва".
        val price = { api("GET", "materialprice/get", "materialId" to 501, "regionId" to 1)["price"].asFloat }
        main.editMaterialPrice("450.0")
        main.type(R.id.priceEditText, "500")
        main.click(R.id.saveButton)
        settle { main.screen(R.id.mainTab) is MaterialsEditorFragment }
        assertEquals(500f, price())
        main.editMaterialPrice("500.0")
        // After the regional 500 is saved, adminPriceButton brings the API price back to the
        // default 450.
        main.click(R.id.adminPriceButton)
        settle { main.screen(R.id.mainTab) is MaterialsEditorFragment }
        assertEquals(450f, price())
    }

    /** Hidden items are left out of the pickers; an empty name is refused with the server's message. */
    @Test
    fun hiddenItemsLeftOutOfPickersAndEmptyNameRefused() {
        val main = editor(EditorType.CATEGORIES)
        settle { main.screen(R.id.mainTab) is CategoriesEditorFragment }
        // Category 1 ("Ремонт квартир") is hidden straight through the API, before the picker
        // loads its list.
        api("POST", "category/hide", "id" to 1, "hide" to true)
        val picker = open(PickSimpleItemActivity::class.java, Intent(main, PickSimpleItemActivity::class.java).putExtra("itemType", PickItemType.OUTLAY_CATEGORY_LIST))
        val list = picker.findViewById<RecyclerView>(R.id.pickItemsRecyclerView)
        settle { list.childCount > 0 }
        // Rows of this picker are bare TextViews; only the visible category is left.
        assertEquals(listOf("Строительство домов"), list.children().map { (it as TextView).text.toString() })
        main.click(R.id.addFloatingActionButton)
        // A name of one space is sent and refused; the toast carries the server's error message.
        assertTrue(toastAfter { main.answer(" ") }.contains("Не заполнено название"))
    }
}

/** The works editor on the section "Стены" of "Ремонт квартир". */
private fun works() = editor(EditorType.WORKS).apply {
    settle { screen(R.id.mainTab) is WorksEditorFragment }
    // Each pick opens the next picker: category first, then section.
    pickIn("Ремонт квартир")
    pickIn("Стены")
    settle { works.texts().contains("Штукатурка стен") }
}

/**
 * Looked up on each access, so it follows whichever works list the activity currently shows.
 */
private val MainActivity.works get() = findViewById<RecyclerView>(R.id.worksRecyclerView)

private fun MainActivity.workMenu(name: String, item: Int) = rowMenu(works, name, item)

/** Taps [item] of the "more" menu of the row named [name] in [list]. */
private fun MainActivity.rowMenu(list: RecyclerView, name: String, item: Int) {
    settle { list.texts().contains(name) }
    // Opens the row's popup; Robolectric keeps it as the latest popup menu, whose item is then
    // triggered by id.
    list.row(name).findViewById<View>(R.id.moreImageView).performClick()
    ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
    settle { true }
}

/** Opens the price of "Штукатурка стен" in Москва, once it shows [shown]. */
private fun MainActivity.editPrice(shown: String) {
    workMenu("Штукатурка стен", R.id.changePriceMenuItem)
    settle { screen(R.id.mainTab) is WorkEditCostFragment }
    click(R.id.regionEditText)
    pickIn("Москва")
    // Waiting for the expected price also shows that the price for the picked region has loaded
    // before the field is typed into.
    settle { findViewById<EditText>(R.id.priceEditText).text.toString() == shown }
}

/** The materials editor on the formula "Штукатурная смесь" of "Штукатурка стен". */
private fun materials() = editor(EditorType.MATERIALS).apply {
    settle { screen(R.id.mainTab) is MaterialsEditorFragment }
    // Picks run in order: category, section, work, then the work's formula; each choice decides
    // the next picker's list.
    listOf("Ремонт квартир", "Стены", "Штукатурка стен", "Штукатурная смесь").forEach { pickIn(it) }
    settle { materials.texts().contains("Штукатурка гипсовая, мешок 25 кг") }
}

private val MainActivity.materials get() = findViewById<RecyclerView>(R.id.materialsRecyclerView)

/**
 * Opens the price of material "Штукатурка гипсовая, мешок 25 кг" for "Москва", once the field
 * shows [shown], the same way editPrice does for the work.
 */
private fun MainActivity.editMaterialPrice(shown: String) {
    rowMenu(materials, "Штукатурка гипсовая, мешок 25 кг", R.id.changePriceMenuItem)
    settle { screen(R.id.mainTab) is MaterialEditCostFragment }
    click(R.id.regionEditText)
    pickIn("Москва")
    settle { findViewById<EditText>(R.id.priceEditText).text.toString() == shown }
}
