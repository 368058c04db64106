/*
 * Fragment listing the works of one section, either for a works estimate or a materials estimate,
 * chosen by the navigation argument outlayType. The presenter fills the list through showItems. In
 * materials mode a checkbox lets the user limit the list to items from estimates. Each change goes
 * to the presenter, which reports back through onUpdateOnlyFromEstimates to filter the adapter. A
 * ViewFlipper switches between the list and a no-items text after every change.
 */
package com.dorvevex.smetaonline.fragments.main.works

import android.view.View
import androidx.navigation.fragment.navArgs
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.ShowCase
import kotlinx.android.synthetic.main.fragment_work_list.view.*

class WorkListFragment : BaseMvpFragment<WorkListPresenter, WorkListView>(), WorkListView {

    // Child indexes of viewFlipper: the list, then the empty-list text.
    companion object {
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }

    private val fragmentArgs: WorkListFragmentArgs by navArgs()

    private lateinit var worksAdapter: WorksAdapter

    override fun getLayout(): Int = R.layout.fragment_work_list

    override fun getFragmentPresenter(): WorkListPresenter = WorkListPresenter()

    override fun getTitle(): CharSequence {
        val textRes = when (fragmentArgs.outlayType) {
            OutlayType.WORKS -> R.string.works_calculate
            OutlayType.MATERIALS -> R.string.materials_calculate
        }

        return getString(textRes)
    }

    override fun initialiseView() {
        worksAdapter = WorksAdapter(fragmentArgs.outlayType)
        worksAdapter.setOnItemClickListener { outlayWork, _, _ ->
            presenter.onWorkClick(fragmentArgs.outlay, outlayWork, fragmentArgs.outlayType)
        }

        requireView().worksRecyclerView.adapter = worksAdapter

        // The list is requested only when the adapter holds no items.
        if (worksAdapter.itemCount == 0) {
            presenter.getWorksList(fragmentArgs.workSection.id, fragmentArgs.outlayType)
        }

        requireView().materialsByWorksCheckBox.visibility =
                if (fragmentArgs.outlayType == OutlayType.MATERIALS) View.VISIBLE else View.GONE

        presenter.checkShowCase()
    }

    override fun showMaterialsShowcase() {
        // Showcase 8 points at the checkbox, so it runs only in materials mode, where that
        // checkbox is visible.
        if (requireView().materialsByWorksCheckBox.visibility == View.VISIBLE)
            loadShowCase(requireView().materialsByWorksCheckBox, ShowCase.SHOW_CASE_8)
    }

    private fun updateView() {
        requireView().viewFlipper?.apply {
            // For example, 3 items show child 0 (the list); 0 items after filtering show child 1
            // (the text).
            displayedChild = if (worksAdapter.itemCount > 0) FLIPPER_LIST else FLIPPER_NO_ITEMS_TEXT
        }
    }

    override fun showItems(list: List<OutlayWork>, isOnlyFromEstimates: Boolean) {
        presenter.setOnlyFromEstimates(isOnlyFromEstimates)

        // The listener is attached before isChecked is set. If the checked state changes, the
        // presenter gets setOnlyFromEstimates a second time with the same value.
        requireView().materialsByWorksCheckBox.setOnCheckedChangeListener { _, isChecked ->
            presenter.setOnlyFromEstimates(isChecked)
        }

        requireView().materialsByWorksCheckBox?.isChecked = isOnlyFromEstimates

        worksAdapter.setItems(list)

        updateView()
    }

    override fun onUpdateOnlyFromEstimates(value: Boolean) {
        // The filter may leave the adapter empty, so the flipper is updated afterwards.
        worksAdapter.setOnlyFromEstimates(value)

        updateView()
    }
}
