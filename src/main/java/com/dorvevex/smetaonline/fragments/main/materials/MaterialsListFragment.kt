/*
 * Screen listing materials for one outlay. It forwards row clicks and a load request to the
 * presenter, taking the outlay and work section from its navigation arguments. It receives the
 * result through showItems. The adapter is a field of the fragment rather than the view, so it
 * keeps its rows when the view is rebuilt.
 */
package com.dorvevex.smetaonline.fragments.main.materials

import androidx.navigation.fragment.navArgs

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.OutlayMaterial

import kotlinx.android.synthetic.main.fragment_work_list.*

class MaterialsListFragment : BaseMvpFragment<MaterialsListPresenter, MaterialsListView>(),
    MaterialsListView {

    private val fragmentArgs by navArgs<MaterialsListFragmentArgs>()
    private val materialsAdapter = MaterialsAdapter()

    override fun getFragmentPresenter() = MaterialsListPresenter()

    override fun getTitle() = getString(R.string.materials_calculate)

    override fun initialiseView() {
        materialsAdapter.setOnItemClickListener { outlayMaterial, _, _ ->
            presenter.onMaterialClick(fragmentArgs.outlay, outlayMaterial)
        }
        worksRecyclerView.adapter = materialsAdapter
        // The presenter is asked for data only while the adapter holds no rows, so a rebuilt view
        // reuses the rows already loaded instead of requesting them again.
        if (materialsAdapter.itemCount == 0
            && fragmentArgs.workSection != null
        )
            presenter.getWorksList(fragmentArgs.workSection.id)

    }

    private fun updateView() {
        // The safe call skips the switch while the layout's views are not available.
        viewFlipper?.let {
            it.displayedChild =
                if (materialsAdapter.itemCount > 0) FLIPPER_LIST else FLIPPER_NO_ITEMS_TEXT
        }
    }

    override fun showItems(list: List<OutlayMaterial>) {
        materialsAdapter.setItems(list)
        updateView()
    }

    override fun getLayout() = R.layout.fragment_work_list

    // Child indexes inside the view flipper: 0 holds the list and 1 holds the empty-list text.
    companion object {
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }

}
