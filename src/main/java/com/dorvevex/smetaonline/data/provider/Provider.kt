/*
 * Base for all providers: invoking one returns its Lazy, which can serve as a by delegate.
 */
package com.dorvevex.smetaonline.data.provider

import kotlin.Lazy

abstract class Provider<T> {
    operator fun invoke() = lazyInstance

    protected abstract val lazyInstance: Lazy<T>
}
