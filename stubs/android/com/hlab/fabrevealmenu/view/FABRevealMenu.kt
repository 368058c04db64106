// Small working replacement for FABRevealMenu (no registry serves it): a panel that holds a custom
// view, opens when its anchor button is tapped and closes again, in the colour it is given.
package com.hlab.fabrevealmenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.hlab.fabrevealmenu.listeners.OnMenuStateChangedListener

class FABRevealMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var listener: OnMenuStateChangedListener? = null

    val isShowing get() = visibility == View.VISIBLE

    init {
        visibility = View.GONE
    }

    fun setCustomView(view: View) {
        removeAllViews()
        addView(view)
    }

    fun bindAnchorView(anchor: View) {
        anchor.setOnClickListener { if (isShowing) closeMenu() else showMenu() }
    }

    fun setMenuBackground(@ColorRes color: Int) {
        setBackgroundColor(ContextCompat.getColor(context, color))
    }

    fun setOnMenuStateChangedListener(listener: OnMenuStateChangedListener) {
        this.listener = listener
    }

    fun showMenu() {
        visibility = View.VISIBLE
        listener?.onExpand()
    }

    fun closeMenu() {
        if (!isShowing) return
        visibility = View.GONE
        listener?.onCollapse()
    }
}
