/*
 * A Gson adapter that stores a T as one JSON string. It maps T to text with getKey and back with
 * getVal, and a JSON null stays null in both directions through readString and writeString.
 */
package com.dorvevex.smetaonline.data.util.data

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class StringTypeAdapter<T>(
  private val getKey: (T) -> String,
  private val getVal: (String) -> T?
) : TypeAdapter<T>() {

  override fun read(reader: JsonReader): T? = reader.readString(getVal)

  override fun write(writer: JsonWriter, value: T?) {
    writer.writeString(value, getKey)
  }
}
