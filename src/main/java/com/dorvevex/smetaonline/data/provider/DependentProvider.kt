/*
 * A provider whose initializer comes from outside through inject; reading before inject throws.
 */
package com.dorvevex.smetaonline.data.provider

import kotlin.Lazy

abstract class DependentProvider<T>: Provider<T>() {
    final override lateinit var lazyInstance: Lazy<T>

    fun inject(initializer: ()->T) {
        lazyInstance = lazy(initializer)
    }
}
