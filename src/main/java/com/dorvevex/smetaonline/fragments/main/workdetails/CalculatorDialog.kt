/*
 * A dialog that sums several area or length entries for an OutlayWork and hands the total back.
 * unitId picks the mode: 2 uses the area adapter, 3 the length adapter, and any other value gets
 * an error title with no list attached. Both adapters send their totals to showTotal, which
 * formats them into totalTextView; the add button appends a zero row to the active adapter, and OK
 * passes that adapter's total to onOkClick. outlayWork and onOkClick must be set through the
 * two-argument constructor before initialiseView runs.
 */
package com.dorvevex.smetaonline.fragments.main.workdetails

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseDialogFragment
import com.dorvevex.smetaonline.data.models.OutlayWork

class CalculatorDialog() : BaseDialogFragment() {

    /**
     * lateinit: reading it before the two-argument constructor has set it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var outlayWork: OutlayWork
    private lateinit var onOkClick: (value: Float) -> Unit

    // The no-argument constructor is for the system, which recreates a shown dialog through it;
    // BaseDialogFragment closes that one, since what this constructor took is gone.
    constructor(outlayWork: OutlayWork, onOkClick: (value: Float) -> Unit) : this() {
        this.outlayWork = outlayWork
        this.onOkClick = onOkClick
    }

    companion object {
        val TAG: String = CalculatorDialog::class.java.name
    }

    @JvmField
    @BindView(R.id.metricsRecyclerView)
    var metricsRecyclerView: RecyclerView? = null

    @JvmField
    @BindView(R.id.titleTextView)
    var titleTextView: TextView? = null

    @JvmField
    @BindView(R.id.totalTextView)
    var totalTextView: TextView? = null

    @JvmField
    @BindView(R.id.addImageView)
    var addImageView: ImageView? = null

    /**
     * Both adapters are built whatever unitId is; only one is attached to the list.
     */
    private val calculateSAdapter = CalculateSAdapter(
        onTotalChange = { showTotal(it) }
    )

    private val calculateLAdapter = CalculateLAdapter(
        onTotalChange = { showTotal(it) }
    )

    override fun initialiseView(builder: AlertDialog.Builder) {
        super.initialiseView(builder)

        titleTextView?.text = getString(
            when (outlayWork.unitId) {
                2 -> R.string.calculator_s
                3 -> R.string.calculator_l
                else -> R.string.unknown_error_message
            }
        )

        // For a unitId other than 2 or 3, the list gets no adapter and stays empty.
        when (outlayWork.unitId) {
            2 -> metricsRecyclerView?.adapter = calculateSAdapter
            3 -> metricsRecyclerView?.adapter = calculateLAdapter
        }

        addImageView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                when (outlayWork.unitId) {
                    // A new row starts at zero, so the total is unchanged until the user types
                    // into it.
                    2 -> calculateSAdapter.addItem(0F)
                    3 -> calculateLAdapter.addItem(0F)
                }
            }
        })

        builder.setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                // For any other unitId, OK closes the dialog without calling onOkClick.
                when (outlayWork.unitId) {
                    2 -> onOkClick(calculateSAdapter.total)
                    3 -> onOkClick(calculateLAdapter.total)
                }
            }
        })
        builder.setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {}
        })

        // Shows zero before any row reports a total; for a unitId other than 2 or 3 showTotal
        // writes nothing.
        showTotal(0F)
    }

    /**
     * Chooses the label for the unit: square area for 2, length for 3.
     */
    private fun showTotal(total: Float) {
        when (outlayWork.unitId) {
            2 -> {
                totalTextView?.text = getString(R.string.total_s,
                    total)
            }
            3 -> totalTextView?.text = getString(R.string.total_l,
                total)
        }
    }

    override fun getLayout(): Int = R.layout.dialog_calculator

    override fun isTransparent(): Boolean = false
}
