package app.source

import c2.b_2
import df.h_2

/**
 * Pairs a source with its optional MIME type and data source.
 */
data class SourceResult(
    val source: h_2,
    val mimeType: String?,
    val dataSource: b_2
): SourceBase()
