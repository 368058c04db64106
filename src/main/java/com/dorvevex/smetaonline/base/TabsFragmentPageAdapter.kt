package com.dorvevex.smetaonline.base

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages the fragments it is given, in the order they were added, titled by their getTitle.
 */
class TabsFragmentPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Fragments are only ever added, so each one keeps its position.
     */
    private val fragments = mutableListOf<BaseFragment>()

    fun addFragment(fragment: BaseFragment) {
        fragments.add(fragment)
        // Lets a pager already using this adapter pick up the new page count.
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): BaseFragment = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int) = fragments[position].getTitle()
}
