/*
 * Shows the contacts screen as a tabbed pager with two pages: the list built by
 * ContactsListFragmentBuilder, then ContactsMenuFragment. onViewCreated ties the TabLayout to the
 * ViewPager and then builds the adapter. A page-change listener asks the menu fragment to run
 * checkShowCase whenever the second page is selected.
 */
package com.dorvevex.smetaonline.fragments.contacts

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseFragment
import com.dorvevex.smetaonline.base.TabsFragmentPageAdapter
import com.dorvevex.smetaonline.fragments.contacts.list.ContactsListFragmentBuilder
import com.dorvevex.smetaonline.fragments.contacts.menu.ContactsMenuFragment

class ContactsFragment : BaseFragment() {


    override fun getLayout() = R.layout.fragment_contacts

    override fun getTitle(): CharSequence? = getString(R.string.menu_title_contacts)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tabs are bound before the pager has an adapter; the TabLayout fills its tabs once
        // the adapter is set in initViewPagerAdapter.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        initViewPagerAdapter()
    }

    /**
     * A new adapter is built on every onViewCreated, so a rebuilt view never reuses the previous
     * one.
     */
    private var tabsFragmentPageAdapter: TabsFragmentPageAdapter? = null

    private fun initViewPagerAdapter() {
        // The order of addFragment calls sets the page index: the list is page 0 and the menu is
        // page 1, which onPageSelected checks for.
        tabsFragmentPageAdapter = TabsFragmentPageAdapter(childFragmentManager).apply {
            addFragment(ContactsListFragmentBuilder().build())
        }
        tabsFragmentPageAdapter?.addFragment(ContactsMenuFragment())
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = tabsFragmentPageAdapter
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The pager shows the menu fragment that the child manager holds; after the view or
                // the screen is rebuilt, that is not the new one the adapter was given.
                val item = childFragmentManager.fragments.find { it is ContactsMenuFragment }
                // If no menu fragment is attached yet, the selection is ignored.
                if (item is ContactsMenuFragment){
                    // The menu tab is the second page
                    if (isAdded && position == 1) {
                        item.checkShowCase()
                    }
                }
            }

        })

    }


}
