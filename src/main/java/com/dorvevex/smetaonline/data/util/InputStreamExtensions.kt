/*
 * Copies a whole stream into a file, overwriting it, then closes both streams.
 */
package com.dorvevex.smetaonline.data.util

import java.io.File
import java.io.InputStream

fun InputStream.toFile(file: File) = use { input ->
  file.outputStream().use { output ->
    input.copyTo(output)
  }
}
