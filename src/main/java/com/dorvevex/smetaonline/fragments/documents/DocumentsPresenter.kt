/*
 * Shows either the user's own documents or the inbox documents, and lets the view delete, send,
 * open or share each one as a PDF. The documentType field picks the list to load and the delete
 * call to use; setDocumentType changes it and reloads the list. Opening and sharing first look for
 * a cached file named after the document id in the app's files directory. Only when that file is
 * missing do they download it, write it through writeResponseBodyToDisk and pass it on to be
 * opened or shared. Every request runs through the one DocumentsUseCases instance, which
 * disposeSubscriptions disposes.
 */
package com.dorvevex.smetaonline.fragments.documents

import android.content.Context
import android.content.Intent

import androidx.core.content.FileProvider

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.GenerateDocumentResult
import com.dorvevex.smetaonline.data.models.ShowCase
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.data.models.base.BaseObjectResponse
import com.dorvevex.smetaonline.data.provider.ContextProvider
import com.dorvevex.smetaonline.domain.documents.DocumentsUseCases
import com.dorvevex.smetaonline.fragments.documents.DocumentsFragment.DocumentType

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import okhttp3.ResponseBody

class DocumentsPresenter : BasePresenterImpl<DocumentsView>() {

  override fun initialise() {
    // A role of 2 is forced onto the inbox list before the view's first load and the switch is
    // hidden, so it cannot toggle back to MY.
    if (myProfile?.role == 2) documentType = DocumentType.INBOX
    super.initialise()
    if (myProfile?.role == 2) view?.hideSwitch()
  }

  private val context: Context by ContextProvider()

  private val documentsUseCases = DocumentsUseCases()

  private var documentType = DocumentType.MY

  /**
   * Shows at most one showcase per call. SHOW_CASE_15 comes first, and the swipe hint SHOW_CASE_21
   * appears only after 15 has been seen and the caller passes noEmptyList = true.
   */
  fun checkShowCase(noEmptyList: Boolean = false) {
    when {
      !localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_15) -> view?.showDocumentsShowcase()
      !localStorage.alreadyViewShowCase(ShowCase.SHOW_CASE_21) && noEmptyList -> view?.showDocumentSwipeShowcase()
    }
  }

  fun getDocumentList() {
    // The refresh indicator is turned off both by showDocumentList and by the block passed last to
    // BaseObservable.
    view?.showPtrIndicator(true)
    val documentListObservable =
        if (documentType == DocumentType.MY)
          documentsUseCases.getDocumentList()
        else
          documentsUseCases.getInboxDocumentList()
    documentsUseCases.execute(BaseObservable(this, showDocumentList, false) {
      view?.showPtrIndicator(false)
    }, documentListObservable)

  }

  fun setDocumentType(documentType: DocumentType) {
    this.documentType = documentType
    getDocumentList()
  }

  override fun disposeSubscriptions() {
    documentsUseCases.dispose()
  }


  fun onDeleteClick(document: GenerateDocumentResult) {
    view?.showDeleteDialog(document)
  }

  fun onShowClick(document: GenerateDocumentResult) {
    val id = document.id
    // Document 42 is cached as document42.pdf, so a second tap opens the stored copy without
    // downloading it again.
    val file = getFile(id)
    if (!file.exists()) {
      documentsUseCases.execute(BaseObservable<ResponseBody>(this, {
        onDocumentDownload(it, id, true)
      }), documentsUseCases.getDocument(id))
    } else {
      navigator?.showPdfFile(file)
    }
  }

  fun onConfirmDeleteClick(document: GenerateDocumentResult) {
    // A successful delete reloads whichever list is current, so the removed item disappears from
    // the view.
    documentsUseCases.execute(BaseObservable<BaseObjectResponse<GenerateDocumentResult>>(this, {
      getDocumentList()
    }), if (documentType == DocumentType.MY)
      documentsUseCases.deleteDocument(document.id)
    else
      documentsUseCases.deleteInboxDocument(document.inboxId))
  }

  fun sendOutlay(document: GenerateDocumentResult, user: SmetaUser) {
    // Success only shows the documents_sent message; the list is not reloaded.
    documentsUseCases.execute(BaseObservable<BaseObjectResponse<GenerateDocumentResult>>(this, {
      view?.showMessage(R.string.documents_sent)
    }), documentsUseCases.sendDocument(document.id, user.id))
  }

  fun onShareClick(document: GenerateDocumentResult) {
    val id = document.id
    val file = getFile(id)
    if (!file.exists()) {
      documentsUseCases.execute(BaseObservable<ResponseBody>(this, {
        onDocumentDownload(it, id, false)
      }), documentsUseCases.getDocument(id))
    } else {
      shareDocument(file)
    }

  }

  /**
   * onDocumentDownload writes the same "document$id.pdf" name, so the cache check in onShowClick
   * and onShareClick finds the downloaded file.
   */
  private fun getFile(id: Int) = getFile("document$id.pdf")

  private fun getFile(filename: String): File {
    val path = File(context.filesDir.path)
    path.mkdirs()
    return File(path.absolutePath, filename)
  }

  /**
   * A failed write (null path) shows the unknown-error message and neither opens nor shares.
   */
  private val onDocumentDownload: (ResponseBody, Int, Boolean) -> Unit = { responseBody, id, showPdf ->
    val path = writeResponseBodyToDisk(responseBody, "document$id.pdf")
    println("path = $path")
    path?.let {
      val file = File(it)
      if (file.exists()) {
        // showPdf is true when called from onShowClick and false from onShareClick.
        if (showPdf)
          navigator?.showPdfFile(file)
        else
          shareDocument(file)
      }
    } ?: view?.showUnknownErrorMessage()
  }

  private val showDocumentList: (List<GenerateDocumentResult>?) -> Unit = { list ->
    view?.showPtrIndicator(false)
    view?.showItems(list?.sortedBy { it.outlayId } ?: ArrayList())
  }

  /**
   * Returns the absolute path, or null on any exception; the streams are closed in finally even if
   * a write fails.
   */
  private fun writeResponseBodyToDisk(body: ResponseBody, filename: String): String? {
    try {
      val file = getFile(filename)
      var outputStream: OutputStream? = null
      try {
        // The body is copied in 4096-byte chunks. Only the first read bytes of the buffer are
        // written, because the last chunk is usually shorter, and a read of -1 marks the end of
        // the stream.
        val fileReader = ByteArray(4096)
        val inputStream = body.byteStream()
        outputStream = FileOutputStream(file)
        while (true) {
          val read = inputStream.read(fileReader)
          if (read == -1) {
            break
          }
          outputStream.write(fileReader, 0, read)
        }
        outputStream.flush()
        inputStream.close()
        return file.toString()
      } catch (e: Exception) {
        println(e.toString())
        // A partly written file would be taken for the cached document, so it is removed.
        file.delete()
        return null
      } finally {
        outputStream?.close()
        body.close()
      }
    } catch (e: Exception) {
      println(e.toString())
      return null
    }
  }

  private fun shareDocument(file: File) {
    // A missing file makes this return silently, with no message.
    if (file.exists()) {
      // The authority must match the FileProvider that the app declares, or getUriForFile throws.
      val uri = FileProvider.getUriForFile(context, "com.dorvevex.smetaonline.fileprovider", file)
      val share = Intent(Intent.ACTION_SEND)
      // The read grant lets the receiving app open the content URI without access to the app's
      // private files.
      share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
      share.type = "application/pdf"
      share.putExtra(Intent.EXTRA_STREAM, uri)
      navigator?.startActivity(Intent.createChooser(share, "Share"))
    }
  }
}
