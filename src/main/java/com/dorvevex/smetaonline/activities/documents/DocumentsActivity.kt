/*
 * Shows the documents generated for one outlay, taking the outlay id from the launching intent.
 * Swipe-to-refresh and screen setup both go through onRefresh, which asks the presenter for the
 * list. The presenter answers through showItems, showPtrIndicator and showDeleteDialog. Sending is
 * a two-step flow: onSendClick remembers the document and opens the contact picker, then
 * onActivityResult hands that document and the chosen contact to the presenter.
 */
package com.dorvevex.smetaonline.activities.documents

import android.app.Activity
import android.content.Intent
import android.widget.ViewFlipper

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.activities.pickcontact.PickContactActivity
import com.dorvevex.smetaonline.base.BaseMvpActivity
import com.dorvevex.smetaonline.data.models.GenerateDocumentResult
import com.dorvevex.smetaonline.data.models.SmetaUser

class DocumentsActivity : BaseMvpActivity<DocumentsPresenter, DocumentsView>(), DocumentsView, SwipeRefreshLayout.OnRefreshListener {
    override fun getLayout(): Int {
        return R.layout.activity_documents
    }

    override fun getActivityPresenter(): DocumentsPresenter {
        return DocumentsPresenter()
    }

    /**
     * The adapter's callbacks come in the order show, send, share, delete. Send goes through the
     * activity because it needs a contact first, while the other three go straight to the
     * presenter.
     */
    private val documentsAdapter: DocumentsAdapter by lazy {
        DocumentsAdapter(
            presenter::onShowClick,
            this::onSendClick,
            presenter::onShareClick,
            presenter::onDeleteClick
        )
    }
    private var outlayId: Int? = null
    /**
     * Carries the document across the trip to the contact picker, from onSendClick until the next
     * onActivityResult.
     */
    private var lastClickedDocument: GenerateDocumentResult? = null

    override fun initialiseView() {
        findViewById<RecyclerView>(R.id.documentsRecyclerView).adapter = documentsAdapter
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)

        // Without an outlay id in the extras (absent or put as null), this stays null and
        // refreshing loads nothing.
        outlayId = intent.extras?.get(OUTLAY_ID) as Int?
        onRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the contact picker sends anything. Cancels and other codes fall
        // through to the reset below.
        if (resultCode == Activity.RESULT_OK && requestCode == PickContactActivity.SELECTED_ITEM_CODE) {
            // If the extra is missing, the cast yields null and nothing is sent.
            val selectedContact = data?.getSerializableExtra(PickContactActivity.SELECTED_ITEM_EXTRA) as SmetaUser?
            val lastDocument = lastClickedDocument
            if (lastDocument != null && selectedContact != null) {
                presenter.sendOutlay(lastDocument, selectedContact)
            }
        }
        // Cleared after every result, including cancels, so a later result cannot resend an older
        // document.
        lastClickedDocument = null
    }

    override fun onRefresh() {
        // Called both from initialiseView and from the swipe gesture.
        outlayId?.let { presenter.getDocumentList(it) }
    }

    override fun showPtrIndicator(active: Boolean) {
        if (active) {
            showPtrProgress()
        } else {
            hidePtrProgress()
        }
    }

    override fun showItems(list: List<GenerateDocumentResult>) {
        documentsAdapter.setItems(list)
        updateView()
    }

    override fun showDeleteDialog(document: GenerateDocumentResult) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.apply {
            setTitle(getString(R.string.warning))
            setMessage(getString(R.string.remove_document, document.nameTypeAndDate))
            // Deletion happens only on confirmation; until then the presenter only asks for this
            // dialog.
            setPositiveButton(
                android.R.string.yes
            ) { _, _ ->
                presenter.onConfirmDeleteClick(document)
            }
            // The empty listener leaves the default dismiss as the button's only effect.
            setNegativeButton(android.R.string.no, { _, _ -> })
        }
        alertDialogBuilder.show()
    }

    private fun showPtrProgress() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.also {
            // Skipped when a spinner is already showing. Posting queues the change on the view's
            // message queue rather than applying it at once.
            if (!it.isRefreshing) {
                it.post {
                    it.isRefreshing = true
                }
            }
        }
    }

    private fun hidePtrProgress() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.also {
            // Posted even when no spinner shows yet, so it runs after a show that is still queued.
            it.post {
                it.isRefreshing = false
            }
        }
    }

    private fun onSendClick(document: GenerateDocumentResult) {
        lastClickedDocument = document
        PickContactActivity.startThisActivity(this)
    }

    /**
     * Picks the flipper child from the adapter's count. For example, three items show child 0 (the
     * list), and an empty list shows child 1 (the no-items text).
     */
    private fun updateView() {
        findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild =
                if (documentsAdapter.itemCount > 0) {
                    FLIPPER_LIST
                } else {
                    FLIPPER_NO_ITEMS_TEXT
                }
    }

    companion object {
        private const val OUTLAY_ID = "OUTLAY_ID"
        private const val DOCUMENT_LIST = "DOCUMENT_LIST"
        private const val FLIPPER_LIST = 0
        private const val FLIPPER_NO_ITEMS_TEXT = 1

        /**
         * If outlayId is left at its null default, the opened screen never loads a list.
         */
        fun startThisActivity(
            activity: Activity,
            outlayId: Int? = null,
            documentList: ArrayList<GenerateDocumentResult>? = null
        ) {
            activity.startActivity(
                Intent(activity, DocumentsActivity::class.java).apply {
                    putExtra(OUTLAY_ID, outlayId)
                    putExtra(DOCUMENT_LIST, documentList)
                }
            )
        }
    }
}
