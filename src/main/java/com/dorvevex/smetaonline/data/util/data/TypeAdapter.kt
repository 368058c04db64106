/*
 * Registers Gson adapters that store a type as a plain string, and supplies the null-aware read
 * and write helpers those adapters delegate to.
 */
package com.dorvevex.smetaonline.data.util.data

import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * reified lets T::class.java name the type, and noinline is needed because the lambdas are stored
 * inside the adapter. The builder is returned for chaining.
 */
inline fun <reified T> GsonBuilder.registerTypeAdapter(
        noinline getKey: (T) -> String,
        noinline getVal: (String) -> T
): GsonBuilder {
    registerTypeAdapter(T::class.java, StringTypeAdapter(getKey, getVal))
    return this
}

internal fun <T> JsonReader.readString(getVal: (String) -> T): T? {
    // The null token must be consumed with nextNull, because nextString throws on it.
    return if (peek() === JsonToken.NULL) {
        nextNull()
        null
    } else {
        getVal(nextString())
    }
}

internal fun <T> JsonWriter.writeString(
        value: T?,
        getKey: (T) -> String) {
    // value() returns the writer, never null, so nullValue runs only when value itself is null.
    value?.let { value(getKey(value)) } ?: nullValue()
}
