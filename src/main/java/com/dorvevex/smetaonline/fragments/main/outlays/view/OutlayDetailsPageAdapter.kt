/*
 * Supplies the two pages of an outlay's detail pager. Position 0 builds the list tab from the
 * outlay and its type, and any other position builds the Excel tab from the outlay alone. Titles
 * follow the same split.
 */
package com.dorvevex.smetaonline.fragments.main.outlays.view

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseFragment
import com.dorvevex.smetaonline.data.models.Outlay
import com.dorvevex.smetaonline.data.models.OutlayType
import com.dorvevex.smetaonline.fragments.main.outlays.view.excel.OutlayExcelTabFragmentBuilder
import com.dorvevex.smetaonline.fragments.main.outlays.view.list.OutlayListTabFragmentBuilder

class OutlayDetailsPageAdapter(
    val context: Context,
    fm: FragmentManager,
    private val outlay: Outlay,
    var outlayType: OutlayType
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Only 0 is matched, so with getCount fixed at 2, position 1 falls to the else branch and gets
     * the Excel tab.
     */
    override fun getItem(position: Int): BaseFragment = when (position) {
        0 -> OutlayListTabFragmentBuilder(outlay, outlayType).build()
        else -> OutlayExcelTabFragmentBuilder(outlay).build()
    }

    override fun getCount() = 2

    /**
     * Titles mirror getItem: 0 gets the list label, and every other position gets the view label.
     */
    override fun getPageTitle(position: Int) = when (position) {
        0 -> context.getString(R.string.list)
        else -> context.getString(R.string.view)
    }

    // Tab fragments are never destroyed when paged away
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}
}
