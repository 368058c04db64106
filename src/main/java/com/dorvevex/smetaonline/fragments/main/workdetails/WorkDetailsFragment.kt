/*
 * Shows one work of an outlay (name, advice, unit, price and amount), a live sum and a total that
 * includes related works, and lets the user add the work to the outlay. initialiseView fills the
 * screen from the navigation arguments, asks the presenter for details and wires the inputs, so
 * that price or amount edits recompute the sum and total through calculateTotal. Presenter results
 * arrive through the show methods. They keep the loaded work and the added work in fields, so
 * either can arrive first and updateWorkInfo still gets both. A calculator menu item and its
 * showcase exist only for some units.
 */
package com.dorvevex.smetaonline.fragments.main.workdetails

import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.AddedOutlayWork
import com.dorvevex.smetaonline.data.models.OutlayWork
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.util.roundTwoDecimal
import com.dorvevex.smetaonline.util.text.DecimalDigitsInputFilter
import com.dorvevex.smetaonline.util.ui.EDIT_TEXT_INIT_TAG
import com.dorvevex.smetaonline.util.ui.addInputFilters
import com.dorvevex.smetaonline.util.ui.afterTextChanged
import com.dorvevex.smetaonline.util.ui.float
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class WorkDetailsFragment : BaseMvpFragment<WorkDetailsPresenter, WorkDetailsView>(),
        WorkDetailsView {

    override fun getFragmentPresenter(): WorkDetailsPresenter = WorkDetailsPresenter()
    /**
     * The title comes from the navigation argument, not from the work the presenter loads later.
     */
    override fun getTitle(): CharSequence = fragmentArgs.outlayWork.name
    override fun getLayout(): Int = R.layout.fragment_work_details

    private val fragmentArgs: WorkDetailsFragmentArgs by navArgs()
    /**
     * Starts as the navigation argument and is replaced by the presenter's loaded work in
     * showWorkDetails.
     */
    private var outlayWork: OutlayWork? = null
    /**
     * Kept so that showWorkDetails can reapply the added amount if it arrived first.
     */
    private var addedOutlayWork: AddedOutlayWork? = null
    /**
     * Stays null unless the work's unit id is 2 or 3, so the calculator showcase is skipped for
     * other units.
     */
    private var calculatorMenuItem: MenuItem? = null
    private val relatedWorksAdapter = RelatedWorksAdapter()

    override fun initialiseView() {
        // Set before the text listeners below, so their outlayWork checks pass from the first
        // edit.
        outlayWork = fragmentArgs.outlayWork
        fragmentArgs.outlayWork.let {
            updateWorkInfo(it)
            // The screen is first filled from the argument; the presenter's details then refresh
            // it through the show methods.
            presenter.getWorkDetails(it.id, fragmentArgs.outlay.regionId, fragmentArgs.outlay.id)
            // Tapping a related work opens an edit dialog whose result goes to the presenter, and
            // the screen is updated in showEditRelatedWork.
            relatedWorksAdapter.setOnItemClickListener { relatedWork, _, _ ->
                EditWorkDialog(relatedWork, presenter::onEditRelatedWork)
                        .show(childFragmentManager, EditWorkDialog.TAG)
            }
            view!!.findViewById<RecyclerView>(R.id.relatedWorksRecyclerView).apply {
                adapter = relatedWorksAdapter
            }
        }
        view!!.findViewById<EditText>(R.id.amountEditText).addInputFilters(
                DecimalDigitsInputFilter(9, 2)
        )
        view!!.findViewById<EditText>(R.id.priceEditText).addInputFilters(
                DecimalDigitsInputFilter(9, 2)
        )
        view!!.findViewById<EditText>(R.id.amountEditText).let { amountEditText ->
            amountEditText.afterTextChanged {
                // Edits made while the field's tag equals EDIT_TEXT_INIT_TAG neither mirror the
                // text nor recompute totals.
                if (amountEditText.tag == EDIT_TEXT_INIT_TAG) return@afterTextChanged
                view!!.findViewById<TextView>(R.id.amountTextView).text = it.toString()
                outlayWork?.let { calculateTotal() }
            }
        }
        view!!.findViewById<EditText>(R.id.priceEditText).let { priceEditText ->
            priceEditText.afterTextChanged {
                if (priceEditText.tag == EDIT_TEXT_INIT_TAG) return@afterTextChanged
                view!!.findViewById<TextView>(R.id.priceTextView).text = it.toString()
                outlayWork?.let { calculateTotal() }
            }
        }
        view!!.findViewById<TextView>(R.id.addWorkTextView).setOnClickListener {
            outlayWork?.let {
                // The last argument is true only when the work's price value is exactly zero.
                presenter.addWorkToOutlay(
                        fragmentArgs.outlay.id, it.id,
                        view!!.findViewById<EditText>(R.id.amountEditText).float,
                        view!!.findViewById<EditText>(R.id.priceEditText).float,
                        it.getPriceValue() == 0F
                )
            }
        }
    }

    override fun onCreateFragmentContainerOptionsMenu(toolbar: Toolbar) {
        super.onCreateFragmentContainerOptionsMenu(toolbar)
        // Only units with id 2 or 3 get the calculator item and the showcase check.
        if (fragmentArgs.outlayWork.unitId == 2 || fragmentArgs.outlayWork.unitId == 3) {
            calculatorMenuItem = toolbar.menu?.add(0, R.id.calculatorMenuItem, 0, R.string.calculator)
                    ?.setIcon(R.drawable.ic_sigma)
                    ?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            toolbar.setOnMenuItemClickListener {
                if (it == calculatorMenuItem) {
                    // The calculator's result is written into the amount field, the same field the
                    // user edits.
                    CalculatorDialog(fragmentArgs.outlayWork) { result ->
                        view!!.findViewById<EditText>(R.id.amountEditText)
                                .setText(result.toString())
                    }.show(childFragmentManager, EditWorkDialog.TAG)
                }
                // Returns true for every toolbar item, so this listener consumes all menu clicks,
                // not only the calculator.
                true
            }
            presenter.checkShowCase()
        }
    }

    override fun onHideShowCase() {
        super.onHideShowCase()
        // The showcase sequence continues only while this fragment is visible.
        if (isVisible) {
            presenter.onHideShowCase()
        }
    }

    override fun showCalculatorShowcase() {
        calculatorMenuItem?.let {
            loadShowCase(it.itemId, ShowCase.SHOW_CASE_7)
        }
    }

    override fun showAdviceShowcase() {
        // The advice showcase needs the panel on screen; updateWorkInfo hides it when the advice
        // is null or empty.
        if (view!!.findViewById<SlidingUpPanelLayout>(R.id.slidingUpPanelLayout).panelState !=
                SlidingUpPanelLayout.PanelState.HIDDEN) {
            loadShowCase(view!!.findViewById<FrameLayout>(R.id.slidingUpPanel), ShowCase.SHOW_CASE_10)
        }
    }

    /**
     * Sum is price times amount, rounded with roundTwoDecimal. For example, price 10 and amount
     * 2.5 give 25.0 in both sum views, and related works with totals 5.0 and 7.5 then make the
     * total 37.5.
     */
    internal fun calculateTotal() {
        val currentSum = view!!.findViewById<EditText>(R.id.priceEditText).float *
                view!!.findViewById<EditText>(R.id.amountEditText).float
        val currentTotal = currentSum.roundTwoDecimal()
        view!!.findViewById<EditText>(R.id.sumEditText).setText(currentTotal.toString())
        view!!.findViewById<TextView>(R.id.sumTextView).text = currentTotal.toString()
        calculateTotalWithRelatedWorks(currentTotal)
    }

    private fun calculateTotalWithRelatedWorks(currentTotal: Float) {
        var total = currentTotal
        // With no related items the total equals the current sum.
        relatedWorksAdapter.items?.forEach {
            total += it.roundedTotal
        }
        view!!.findViewById<TextView>(R.id.totalTextView).text = total.toString()
    }

    override fun showWorkDetails(outlayWork: OutlayWork) {
        this.outlayWork = outlayWork
        updateWorkInfo(outlayWork, addedOutlayWork)
    }

    override fun showAddedWorkDetails(addedOutlayWork: AddedOutlayWork) {
        this.addedOutlayWork = addedOutlayWork
        // If the loaded work has not arrived yet, the added work is only stored and is applied
        // later by showWorkDetails.
        outlayWork?.let {
            updateWorkInfo(it, addedOutlayWork)
        }
    }

    override fun showEditRelatedWork(editedOutlayWork: AddedOutlayWork) {
        relatedWorksAdapter.items?.let { items ->
            // Replace only the first related work with the same work id
            run loop@{
                items.forEachIndexed { index, addedOutlayWork ->
                    if (editedOutlayWork.workId == addedOutlayWork.workId) {
                        relatedWorksAdapter.setItem(index, editedOutlayWork)
                        return@loop
                    }
                }
            }
        }
        // Runs even when no item matched or the list is null, so the totals are always refreshed.
        calculateTotal()
    }

    override fun showRelatedWorks(relatedWorks: List<AddedOutlayWork>) {
        relatedWorksAdapter.setItems(relatedWorks)
        // The related works section is hidden when the list is empty.
        view!!.findViewById<LinearLayout>(R.id.relatedWorksLinearLayout).isVisible =
                relatedWorksAdapter.itemCount != 0
    }

    private fun updateWorkInfo(outlayWork: OutlayWork, addedOutlayWork: AddedOutlayWork? = null) {
        view!!.findViewById<TextView>(R.id.nameTextView).text = outlayWork.name
        view!!.findViewById<TextView>(R.id.adviceTextView).text = outlayWork.advice

        // A null advice and an empty advice both hide the panel. Non-empty advice shows a hidden
        // panel collapsed and leaves it otherwise in its current state.
        outlayWork.advice?.let {
            val panel = view!!.findViewById<SlidingUpPanelLayout>(R.id.slidingUpPanelLayout)
            if (it.isEmpty()) {
                panel.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
            } else if (panel.panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                panel.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            }
        } ?: run {
            view!!.findViewById<SlidingUpPanelLayout>(R.id.slidingUpPanelLayout).panelState =
                    SlidingUpPanelLayout.PanelState.HIDDEN
        }

        view!!.findViewById<EditText>(R.id.unitsEditText).setText(outlayWork.unitName)
        val price = outlayWork.getPriceValue()
        // With no added work, the amount starts at 0, so the sum shows 0 until the user enters an
        // amount.
        val amount = addedOutlayWork?.countValue ?: 0F
        println("price ${price} amount $amount")
        view!!.findViewById<EditText>(R.id.priceEditText).setText("$price")

        view!!.findViewById<EditText>(R.id.amountEditText).setText("$amount")

        view!!.findViewById<TextView>(R.id.priceTextView).text = "$price"
        view!!.findViewById<TextView>(R.id.amountTextView).text = "$amount"
        // Clears focus so that the amount field does not stay in editing after being refilled.
        view!!.findViewById<EditText>(R.id.amountEditText).clearFocus()
    }

}
