/*
 * Holds a file-private local storage reference obtained through the LocalStorageProvider delegate.
 */
package com.dorvevex.smetaonline.util.ui

import com.dorvevex.smetaonline.data.provider.LocalStorageProvider
import com.dorvevex.smetaonline.data.localstorage.SmetaLocalStorage

private val localStorage: SmetaLocalStorage by LocalStorageProvider()
