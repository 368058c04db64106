/*
 * Shows a list of string items as a full-width dialog anchored to the bottom of the screen, with
 * an optional title and cancel button that come from fragment arguments. The arguments are
 * injected into the annotated fields in onCreate, so those fields must not be read before then.
 * onViewCreated fills in the title, gives the items to the adapter and wires up the clicks.
 * Tapping an item first dismisses the dialog and then passes the item's position to the listener
 * set through setOnItemClickListener.
 */
package com.dorvevex.smetaonline.custom.singlechoicedialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.Nullable
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.hannesdorfmann.fragmentargs.FragmentArgs
import com.hannesdorfmann.fragmentargs.annotation.Arg
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs
import com.dorvevex.smetaonline.R

@FragmentWithArgs
class SingleChoiceDialog : DialogFragment() {

    @Arg lateinit var items: ArrayList<String>
    @Arg(required = false) @Nullable var title: String? = null
    @Arg(required = false) var showCancelButton: Boolean = true

    private val itemsAdapter = SingleChoiceItemsAdapter()

    /**
     * This is a plain field, not an argument, so it is not restored when the system recreates the
     * fragment; after that, tapping an item only dismisses the dialog.
     */
    private var onItemClickListener: ((position: Int) -> Unit)? = null

    fun setOnItemClickListener(onItemClickListener: (position: Int) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No title bar; the dialog requests the feature itself before its content is set.
        setStyle(STYLE_NO_TITLE, 0)
        // Copies items, title and showCancelButton from the arguments bundle; items is lateinit,
        // so reading it before this call throws.
        FragmentArgs.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_single_choice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The transparent window background lets the inflated layout's own background show, and
        // bottom gravity pins the dialog to the lower edge of the screen.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
            }
        }


        ButterKnife.bind(this, view)

        // When the title is null, the title view is hidden with GONE rather than left empty, so it
        // takes up no space.
        title?.let {
            requireView().findViewById<TextView>(R.id.titleTextView).run {
                text = title
            }
        } ?: requireView().findViewById<TextView>(R.id.titleTextView).run {
            visibility = View.GONE
        }

        itemsAdapter.setItems(items)
        itemsAdapter.setOnItemClickListener { _, position, _ ->
            dismiss()
            onItemClickListener?.invoke(position)
        }

        requireView().findViewById<RecyclerView>(R.id.itemsRecyclerView).run {
            adapter = itemsAdapter
        }

        requireView().findViewById<Button>(R.id.cancelButton).run {
            // With showCancelButton false, as the image source picker sets it, the dialog can
            // still be closed by picking an item.
            visibility = if (showCancelButton) View.VISIBLE else View.GONE
        }

        requireView().findViewById<Button>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }

    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to the full screen width with a height that fits its content, and
        // does so each time the dialog starts.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
