/*
 * Signals by its type alone that the contact list needs updating, and carries no data.
 */
package com.dorvevex.smetaonline.data

class UpdateContactListEvent
