/*
 * Links a generated document to optional sender contact and recipient user ids.
 */
package com.dorvevex.smetaonline.data.models

data class InboxDocument(
        val id: Int,
        val fromContactId: Int? = null,
        val toUserId: Int? = null,
        val document: GenerateDocumentResult
)
