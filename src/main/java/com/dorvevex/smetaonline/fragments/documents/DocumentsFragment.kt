/*
 * Shows a list of generated documents with pull-to-refresh, a My/Inbox toggle and per-item show,
 * send, share and delete actions. User actions go to DocumentsPresenter, which answers through
 * DocumentsView callbacks such as showItems, showPtrIndicator, showDeleteDialog and hideSwitch.
 * Sending is a two-step exchange: the clicked document is kept in lastClickedDocument while
 * PickContactActivity runs, and a successful pick passes both document and user to
 * presenter.sendOutlay. After each list update the ViewFlipper switches between list and empty
 * text, and the presenter then decides whether to show a showcase.
 */
package com.dorvevex.smetaonline.fragments.documents

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.pickcontact.PickContactActivity
import com.dorvevex.smetaonline.base.BaseMvpFragment
import com.dorvevex.smetaonline.data.models.GenerateDocumentResult
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.SmetaUser

class DocumentsFragment : BaseMvpFragment<DocumentsPresenter, DocumentsView>(), DocumentsView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the document only between onSendClick and onActivityResult; it is cleared after every
     * result, whatever its request code, so a later result cannot send an older document.
     */
    private var lastClickedDocument : GenerateDocumentResult? = null;

    private val documentsAdapter: DocumentsAdapter by lazy {
        // Send is routed through the fragment because it must remember the document and launch the
        // contact picker; the other three actions go straight to the presenter.
        DocumentsAdapter(presenter::onShowClick, this::onSendClick, presenter::onShareClick, presenter::onDeleteClick) }

    enum class DocumentType {
        MY,
        INBOX
    }

    companion object {
        /**
         * Indexes of the viewFlipper's children, so their order must match the children in
         * fragment_documents.
         */
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1
    }

    override fun getLayout(): Int {
        return R.layout.fragment_documents
    }

    override fun getFragmentPresenter(): DocumentsPresenter {
        return DocumentsPresenter()
    }

    override fun getTitle(): CharSequence? {
        return getString(R.string.menu_title_documents)
    }

    override fun initialiseView() {
        val recyclerView : RecyclerView = requireView().findViewById(R.id.documentsRecyclerView)
        recyclerView.adapter = documentsAdapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)
        // The first load is requested here; the results come back through showItems.
        presenter.getDocumentList()
        val myTextView: TextView = requireView().findViewById(R.id.myTextView)
        myTextView.setOnClickListener { updateDocumentType(DocumentType.MY) }
        val inboxTextView: TextView = requireView().findViewById(R.id.inboxTextView)
        inboxTextView.setOnClickListener { updateDocumentType(DocumentType.INBOX) }
    }

    /**
     * The presenter is told first, then both buttons are reset to their inactive backgrounds and
     * only the chosen one is given the active background, so exactly one looks selected.
     */
    private fun updateDocumentType(documentType: DocumentType) {
        presenter.setDocumentType(documentType)
        requireView().findViewById<TextView>(R.id.myTextView).setBackgroundResource(R.drawable.toggle_switch_left_bt_background)
        requireView().findViewById<TextView>(R.id.inboxTextView).setBackgroundResource(R.drawable.toggle_switch_right_bt_background)
        when (documentType) {
            DocumentType.MY -> requireView().findViewById<TextView>(R.id.myTextView).setBackgroundResource(R.drawable.toggle_switch_left_active_bt_background)
            DocumentType.INBOX -> requireView().findViewById<TextView>(R.id.inboxTextView).setBackgroundResource(R.drawable.toggle_switch_right_active_bt_background)
        }
    }

    override fun onRefresh() {
        presenter.getDocumentList()
    }

    override fun showPtrIndicator(active: Boolean) {
        if (active) {
            showPtrProgress()
        } else {
            hidePtrProgress()
        }
    }

    private fun showPtrProgress() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Skips the post when the spinner already shows; posting moves the change onto the view's
        // message queue instead of applying it immediately.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.post { swipeRefreshLayout.isRefreshing = true }
        }
    }

    private fun hidePtrProgress() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Posted even when no spinner shows yet, so it runs after a show that is still queued.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.post { swipeRefreshLayout.isRefreshing = false }
        }
    }

    internal fun onSendClick(document: GenerateDocumentResult) {
        this.lastClickedDocument = document;
        PickContactActivity.startThisActivity(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick skips sending and only clears lastClickedDocument below.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PickContactActivity.SELECTED_ITEM_CODE -> {
                    // A missing intent or extra gives null here, and then nothing is sent.
                    val smetaUser = data?.getSerializableExtra(PickContactActivity.SELECTED_ITEM_EXTRA) as SmetaUser?
                    if (lastClickedDocument != null && smetaUser != null) presenter.sendOutlay(lastClickedDocument!! , smetaUser)
                }
            }
        }
        lastClickedDocument = null;
    }

    override fun showDeleteDialog(document: GenerateDocumentResult) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.warning))
        builder.setMessage(getString(R.string.remove_document, document.nameTypeAndDate))

        // Only this button reaches the presenter; the negative button just dismisses the dialog.
        builder.setPositiveButton(
            android.R.string.yes

        ) { _, _ ->
            presenter.onConfirmDeleteClick(document) }

        builder.setNegativeButton(android.R.string.no) { _, _ -> }
        builder.show()
    }

    override fun hideSwitch() {
        val linearLayout = requireView().findViewById<LinearLayout>(R.id.toggleSwitchLinearLayout)
        linearLayout.visibility = View.GONE
    }

    override fun showItems(list: List<GenerateDocumentResult>) {
        documentsAdapter.setItems(list)
        updateView()
        // For example, an empty list passes false and a list of three passes true.
        presenter.checkShowCase(!list.isEmpty())
    }

    private fun updateView() {
        val viewFlipper = requireView().findViewById<ViewFlipper>(R.id.viewFlipper)
        // With zero items the empty text (child 1) is shown; with three items the list (child 0)
        // is shown.
        viewFlipper?.displayedChild =
            if(documentsAdapter.itemCount <= 0) {
                FLIPPER_NO_ITEMS_TEXT
            } else {
                FLIPPER_LIST
            }
    }

    /**
     * Anchors showcase 15 to documentShowcase, while the swipe showcase below anchors showcase 21
     * to a placeholder view.
     */
    override fun showDocumentsShowcase() {
        val view: View = requireView().findViewById(R.id.documentShowcase)
        loadShowCase(view, ShowCase.SHOW_CASE_15)
    }

    override fun showDocumentSwipeShowcase() {
        val view: View = requireView().findViewById(R.id.showcaseViewPlaceholder)
        loadShowCase(view, ShowCase.SHOW_CASE_21)
    }
}
