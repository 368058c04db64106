// Stand-in for FABRevealMenu (no registry serves it): the listener the app implements.
package com.hlab.fabrevealmenu.listeners

interface OnMenuStateChangedListener {
    fun onExpand()
    fun onCollapse()
}
