/*
 * Holds one tab position as an event object with no other data.
 */
package com.dorvevex.smetaonline.data

class ChangeTabEvent(
    val position: Int
)
