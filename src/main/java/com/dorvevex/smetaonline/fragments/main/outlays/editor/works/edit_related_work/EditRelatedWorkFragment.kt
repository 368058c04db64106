/*
 * Shows the works linked to one outlay work and lets the user link or unlink them. Setup asks the
 * presenter for the current list and attaches the adapter. Tapping a row asks for confirmation
 * before removal. The add button starts a two-step pick, first a section and then a work, with
 * each result arriving in onActivityResult. The presenter reports back through the view callbacks,
 * which change the adapter's items in place.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.editor.works.edit_related_work

import android.app.Activity
import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.navArgs

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.picksection.PickSectionActivity
import com.dorvevex.smetaonline.activities.pickwork.PickWorksActivity
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.WorkSection
import com.dorvevex.smetaonline.fragments.main.works.WorksAdapter

import kotlinx.android.synthetic.main.fragment_edit_related_works.view.*

class EditRelatedWorkFragment : BaseMvpFragment<EditRelatedWorkPresenter, EditRelatedWorkView>(), EditRelatedWorkView {
    override fun getFragmentPresenter() = EditRelatedWorkPresenter()
    override fun getLayout() = R.layout.fragment_edit_related_works

    override fun getTitle() = getString(R.string.editing_related_works)

    // Read from the fragment's arguments on first access; outlayWork is the work being edited and
    // category's id goes to the section picker.
    private val fragmentArgs: EditRelatedWorkFragmentArgs by navArgs()

    // Created with the fragment, before any view exists, so it keeps its items for the fragment's
    // lifetime.
    private val relatedWorksAdapter = WorksAdapter(OutlayType.WORKS)

    override fun initialiseView() {
        requireView().workNameTextView.text = fragmentArgs.outlayWork.nameValue
        // The request is sent before the adapter is attached; the list reaches it later through
        // showRelatedWorks.
        presenter.getWorkList(fragmentArgs.outlayWork.id)

        requireView().relatedWorksRecyclerView.adapter = relatedWorksAdapter

        // Every row tap opens the removal dialog; the position and view arguments are ignored.
        relatedWorksAdapter.setOnItemClickListener { outlayWork, _, _ ->
            showRemoveRelatedWorkDialog(outlayWork)
        }
        requireView().addButton.setOnClickListener { pickSection() }
    }

    private fun showRemoveRelatedWorkDialog(outlayWork: OutlayWork) {
        // Removal is keyed by workId, the same field onDeleteRelatedWorks matches on, and a row
        // whose workId is null opens no dialog.
        val relatedWorkId = outlayWork.workId
        if (relatedWorkId != null) {
            val alertDialog = AlertDialog.Builder(requireContext())
            alertDialog.setTitle(getString(R.string.warning))
            alertDialog.setMessage(getString(R.string.remove_related_work_info, outlayWork.name))
            alertDialog.setPositiveButton(android.R.string.yes) { _, _ ->
                presenter.removeRelatedWorkClick(fragmentArgs.outlayWork.id, relatedWorkId)
            }
            // An empty handler, so "no" only closes the dialog.
            alertDialog.setNegativeButton(android.R.string.no) { _, _ ->

            }
            alertDialog.show()
        }
    }

    private fun pickSection() {
        // If the category has no id, the add button does nothing.
        fragmentArgs.category.id?.let {
            PickSectionActivity.startThisActivity(this, null, it)
        }
    }

    private fun pickWork(section: WorkSection) {
        PickWorksActivity.startThisActivity(this, null, section.id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker ends the flow, so backing out of the section picker never opens the
        // works picker.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            // a section was picked, continue with picking a work from it
            PickSectionActivity.SELECTED_ITEM_CODE -> {
                // Missing data or a missing extra yields null, and the flow stops here.
                val section = data?.getSerializableExtra(PickSectionActivity.SELECTED_ITEM_EXTRA) as WorkSection?
                if (section != null) {
                    pickWork(section)
                }
            }
            // a work was picked, link it to the edited work
            PickWorksActivity.SELECTED_ITEM_CODE -> {
                val work = data?.getSerializableExtra(PickWorksActivity.SELECTED_ITEM_EXTRA) as OutlayWork?
                val mainWorkId = fragmentArgs.outlayWork.id
                if (work != null) {
                    // The picked item's id is sent as the related work id.
                    presenter.addRelatedWorkClick(mainWorkId, work.id)
                }
            }
        }
    }

    override fun showRelatedWorks(relatedWorks: List<OutlayWork>) {
        relatedWorksAdapter.setItems(relatedWorks)
    }

    override fun onDeleteRelatedWorks(workId: Int) {
        // If items is null or no row has this workId, nothing changes.
        val workToRemove = relatedWorksAdapter.items?.find { it.workId == workId }
        workToRemove?.let {
            relatedWorksAdapter.items?.remove(it)
            // Refreshes the whole list after the single removal.
            relatedWorksAdapter.notifyDataSetChanged()
        }
    }

    override fun onAddRelatedWorks(outlayWork: OutlayWork) {
        // Appends the OutlayWork that the add request returned.
        relatedWorksAdapter.addItem(outlayWork)
    }
}
