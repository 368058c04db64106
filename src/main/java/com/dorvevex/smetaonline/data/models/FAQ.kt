/*
 * Serializable FAQ entry; only the id is required, the question, answer and creation time may be
 * null.
 */
package com.dorvevex.smetaonline.data.models

import java.io.Serializable
import java.util.Calendar

class FAQ(
        val id: Int,
        val question: String? = null,
        val answer: String? = null,
        val created: Calendar? = null) : Serializable
