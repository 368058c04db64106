/*
 * Lazily creates one shared SmetaLocalStorage instance on first access.
 */
package com.dorvevex.smetaonline.data.provider

import com.dorvevex.smetaonline.data.localstorage.SmetaLocalStorage

object LocalStorageProvider : IndependentProvider<SmetaLocalStorage>() {
    override fun initInstance() = SmetaLocalStorage()
}
