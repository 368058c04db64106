/*
 * Offers document operations on top of serverStorage: generating documents for an outlay, listing,
 * fetching, deleting and sending documents, and reading inbox documents. The list methods unwrap
 * the server response so that callers receive only its list.
 */
package com.dorvevex.smetaonline.domain.documents

import com.dorvevex.smetaonline.domain.UseCase

class DocumentsUseCases: UseCase() {

    fun generateDocument(outlayId: Int) = serverStorage.generateDocument(outlayId)
            .map { it.list }

    /**
     * A null outlayId, the default, is passed to storage unchanged.
     */
    fun getDocumentList(outlayId: Int? = null) = serverStorage.getDocumentList(outlayId)
            .map { it.list }

    /**
     * apply sets inboxId on each nested document and returns that same object, so the entry's id
     * travels with the document. A null list stays null.
     */
    fun getInboxDocumentList() = serverStorage.getInboxDocumentList()
            .map { it.list?.map { document ->  document.document.apply { inboxId = document.id } } }

    fun getDocument(id: Int) = serverStorage.getDocument(id)

    fun deleteDocument(id: Int) = serverStorage.deleteDocument(id)

    fun deleteInboxDocument(id: Int) = serverStorage.deleteInboxDocument(id)

    fun sendDocument(id: Int, contactId: Int) = serverStorage.sendDocument(id, contactId)

}
