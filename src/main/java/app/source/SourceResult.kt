/*
 * Wraps a byte stream, MIME type and data origin as a Coil FetchResult; the suppressions allow
 * subclassing its sealed class here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "SEALED_INHERITOR_IN_DIFFERENT_PACKAGE", "SEALED_INHERITOR_IN_DIFFERENT_MODULE")

package app.source

import coil.decode.DataSource
import coil.fetch.FetchResult
import okio.BufferedSource

data class SourceResult(
    val source: BufferedSource,
    val mimeType: String?,
    val dataSource: DataSource
): FetchResult()
