/*
 * Loads, downloads, shares, sends and deletes generated documents for the documents screen,
 * updating DocumentsView and the navigator from DocumentsUseCases results. Each request goes
 * through documentsUseCases.execute with a BaseObservable that carries the success callback, and
 * disposeSubscriptions hands disposal to the use cases. Show and share first look for
 * document<id>.pdf in the app's files directory. They download only when that file is missing, and
 * a download is written there first, so later taps reuse it.
 */
package com.dorvevex.smetaonline.activities.documents

import android.content.Context
import android.content.Intent

import androidx.core.content.FileProvider

import com.dorvevex.smetaonline.R
import com.dorvevex.smetaonline.base.BaseObservable
import com.dorvevex.smetaonline.base.BasePresenterImpl
import com.dorvevex.smetaonline.data.models.GenerateDocumentResult
import com.dorvevex.smetaonline.data.models.SmetaUser
import com.dorvevex.smetaonline.data.provider.ContextProvider
import com.dorvevex.smetaonline.domain.documents.DocumentsUseCases

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import okhttp3.ResponseBody

class DocumentsPresenter : BasePresenterImpl<DocumentsView>() {
    private val context: Context by ContextProvider()
    private val documentsUseCases = DocumentsUseCases()

    /**
     * Sorts ascending by created and turns a null list into an empty one, so the view always
     * receives a list; it also hides the indicator that getDocumentList turned on.
     */
    private val showDocumentList : (List<GenerateDocumentResult>?) -> Unit = { documentList ->
        view?.showPtrIndicator(false)
        view?.showItems(documentList?.sortedBy { it.created } ?: arrayListOf())
    }

    /**
     * Writes the body to the cached file name, then views or shares it; a failed write shows the
     * unknown-error message.
     */
    private val onDocumentDownload : (ResponseBody, Int, Boolean) -> Unit = download@{ responseBody, id, isShow ->
        val path = writeResponseBodyToDisk(responseBody, "document$id.pdf")
        println("path = $path")
        // A null path stops here after the error message. An existing file then goes to the PDF
        // viewer when isShow is true, otherwise to the share chooser.
        val file = File(path ?: run { view?.showUnknownErrorMessage(); return@download })
        if (file.exists()) if (isShow) navigator?.showPdfFile(file) else shareDocument(file)
    }

    /**
     * A null outlayId is passed on unchanged; the indicator is turned off either by
     * showDocumentList on success or by onError.
     */
    fun getDocumentList(outlayId: Int? = null) {
        view?.showPtrIndicator(true)

        documentsUseCases.execute(
                BaseObservable(this, showDocumentList, false, onError = { view?.showPtrIndicator(false) }),
                documentsUseCases.getDocumentList(outlayId))
    }


    override fun disposeSubscriptions() = documentsUseCases.dispose()

    /**
     * Only asks the view for confirmation; the delete itself runs from onConfirmDeleteClick.
     */
    fun onDeleteClick(document: GenerateDocumentResult) {
        view?.showDeleteDialog(document)
    }

    /**
     * Example: id 7 opens document7.pdf if it exists, otherwise downloads it and opens it once
     * written.
     */
    fun onShowClick(document: GenerateDocumentResult) {
        val id = document.id
        val file = getFile(id)
        if (!file.exists())
        documentsUseCases.execute(
                BaseObservable(this,  { onDocumentDownload(it, id, true) }),
                documentsUseCases.getDocument(id)
        )
        else {
            navigator?.showPdfFile(file)
        }
    }

    fun onConfirmDeleteClick(document: GenerateDocumentResult) {
        // The list is reloaded for the deleted document's outlay, the one this screen lists.
        documentsUseCases.execute(
                BaseObservable(this, { getDocumentList(document.outlayId) }),
                documentsUseCases.deleteDocument(document.id)
        )
    }

    /**
     * Shows documents_sent on success; the list is not reloaded.
     */
    fun sendOutlay(document: GenerateDocumentResult, user: SmetaUser) {
        documentsUseCases.execute(
                BaseObservable(this, { view?.showMessage(R.string.documents_sent) }),
                documentsUseCases.sendDocument(document.id, user.id)
        )
    }

    /**
     * Uses the same cache check as onShowClick, but the cached or downloaded file goes to the
     * share chooser.
     */
    fun onShareClick(document: GenerateDocumentResult) {
        val id = document.id
        val file = getFile(id)
        if (!file.exists())
        documentsUseCases.execute(
                BaseObservable(this, { onDocumentDownload(it, id, false) }),
                documentsUseCases.getDocument(id)
        )
        else {
            shareDocument(file)
        }
    }

    private fun getFile(id: Int): File = getFile("document$id.pdf")

    /**
     * Creates the files directory if absent but not the file itself, so callers must check
     * exists() on the result.
     */
    private fun getFile(filename: String): File {
        val file = File(context.filesDir.path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return File(file.absolutePath, filename)
    }

    // Returns the path of the written file, or null if writing failed.
    private fun writeResponseBodyToDisk(body: ResponseBody, fileName: String): String? {
        try {
            val file = getFile(fileName)
            var outputStream: OutputStream? = null
            try {
                // Copies in 4096-byte chunks until read returns -1, writing only the bytes
                // actually read so a short last chunk adds no stale data.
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
                // Closed in finally so the file handle and the response are released even when the
                // copy throws.
                outputStream?.close()
                body.close()
            }
        } catch (e: Exception) {
            // Catches failures from getFile and from the closes in finally, which would otherwise
            // escape this method.
            println(e.toString())
            return null
        }
    }

    private fun shareDocument(file: File) {
        if (file.exists()) {
            // getUriForFile throws unless this authority matches a configured FileProvider whose
            // paths cover the file.
            val fileUri = FileProvider.getUriForFile(context, "com.dorvevex.smetaonline.fileprovider", file)
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                // Lets the receiving app read the content URI without having file access of its
                // own.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, fileUri)
            }
            navigator?.startActivity(Intent.createChooser(shareIntent, "Share"))
        }
    }
}
