package com.dorvevex.smetaonline.base

import android.content.Intent
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.main.MainActivity

/**
 * One navigation stack per bottom tab: each tab's NavHostFragment lives in its own container and
 * is created when the tab is first shown; switching tabs only hides the others, so their stacks
 * are kept.
 */
class TabManager(private val activity: MainActivity) {
    /**
     * Index i in containers, graphs and the bottom navigation items is the same tab, so keep the
     * three in the same order.
     */
    private val containers = intArrayOf(R.id.mainTab, R.id.documentsTab, R.id.chatsTab, R.id.contactsTab, R.id.menuTab)
    private val graphs = intArrayOf(
        R.xml.main_tab_graph, R.xml.documents_tab_graph, R.xml.chats_tab_graph,
        R.xml.contacts_tab_graph, R.xml.menu_tab_graph
    )
    /**
     * Stays -1 until the first switchTab. Until then currentHost is null, up and resume do
     * nothing, and back finishes the activity.
     */
    private var currentTab = -1

    /**
     * The controller of the tab the bottom navigation starts on (tab 1 where tab 0 is disabled).
     */
    val mainController: NavController
        get() = host(activity.findViewById<AHBottomNavigation>(R.id.bottomNavigation).currentItem).navController

    private val currentHost: NavHostFragment?
        get() = if (currentTab >= 0) host(currentTab) else null

    private fun host(position: Int): NavHostFragment {
        // A host already held by the fragment manager is reused, so each container gets only one
        // host.
        val fragmentManager = activity.supportFragmentManager
        (fragmentManager.findFragmentById(containers[position]) as? NavHostFragment)?.let { return it }
        val host = NavHostFragment.create(graphs[position])
        // commitNow makes the new host findable at once, so a later call for the same position
        // finds it instead of adding a second.
        fragmentManager.beginTransaction().add(containers[position], host).commitNow()
        return host
    }

    fun setCurrentController(controller: NavController) {
        // A controller that belongs to no tab's host is ignored.
        val position = containers.indices.firstOrNull {
            (activity.supportFragmentManager.findFragmentById(containers[it]) as? NavHostFragment)?.navController == controller
        } ?: return
        switchTab(position)
    }

    fun switchTab(position: Int) {
        val host = host(position)
        currentTab = position
        containers.forEachIndexed { index, container ->
            activity.findViewById<View>(container).visibility = if (index == position) View.VISIBLE else View.GONE
        }
        // The primary navigation fragment is the one the fragment manager hands back presses to,
        // so this tab's stack receives them.
        activity.supportFragmentManager.beginTransaction().setPrimaryNavigationFragment(host).commitNow()
        onResumeFragment()
    }

    fun onSupportNavigateUp(): Boolean = currentHost?.navController?.navigateUp() ?: false

    /**
     * Goes back to the root screen of the current tab.
     */
    fun supportNavigateUpTo(upIntent: Intent) {
        // With inclusive false the start destination itself stays on the stack. upIntent is not
        // read.
        currentHost?.navController?.let { it.popBackStack(it.graph.startDestination, false) }
    }

    /**
     * Pops the current tab's stack; at its root the activity is left, as its own back press would.
     */
    fun onBackPressed() {
        val host = currentHost
        // A count of 0 means the tab is at its start destination.
        if (host != null && host.childFragmentManager.backStackEntryCount > 0) {
            host.navController.popBackStack()
        } else {
            activity.finish()
        }
    }

    /**
     * Keeps the toolbar's up arrow, title and menu in step with the current tab's screen.
     */
    fun onResumeFragment() {
        val host = currentHost ?: return
        // The up arrow shows only while screens sit above the tab's start destination.
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(host.childFragmentManager.backStackEntryCount > 0)
        val screen = host.childFragmentManager.primaryNavigationFragment as? BaseFragment ?: return
        // The destination's label from the graph wins over the screen's own getTitle.
        screen.updateTitle(host.navController.currentDestination?.label ?: screen.getTitle())
    }
}
