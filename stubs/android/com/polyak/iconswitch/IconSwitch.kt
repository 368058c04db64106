// Small working replacement for IconSwitch (no registry serves it): a two-state switch, LEFT at
// first, that a tap toggles; it shows "+" on the left state and "−" on the right one.
package com.polyak.iconswitch

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

class IconSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    enum class Checked { LEFT, RIGHT }

    interface CheckedChangeListener {
        fun onCheckChanged(current: Checked?)
    }

    private var listener: CheckedChangeListener? = null

    var checked = Checked.LEFT
        set(value) {
            field = value
            show()
            listener?.onCheckChanged(value)
        }

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        show()
        setOnClickListener { checked = if (checked == Checked.LEFT) Checked.RIGHT else Checked.LEFT }
    }

    fun setCheckedChangeListener(listener: CheckedChangeListener) {
        this.listener = listener
    }

    private fun show() {
        text = if (checked == Checked.LEFT) "+" else "−"
        setBackgroundColor(if (checked == Checked.LEFT) Color.rgb(0x2E, 0x7D, 0x32) else Color.rgb(0xC6, 0x28, 0x28))
    }
}
