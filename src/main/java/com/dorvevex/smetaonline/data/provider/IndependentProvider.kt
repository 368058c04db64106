/*
 * A provider that builds its own value once, on first access.
 */
package com.dorvevex.smetaonline.data.provider

abstract class IndependentProvider<T>: Provider<T>() {
    final override val lazyInstance = lazy { initInstance() }

    protected abstract fun initInstance(): T
}
