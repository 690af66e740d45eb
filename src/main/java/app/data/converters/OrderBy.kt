package app.data.converters

import com.welbera.dataprovider.models.SortOrder2

/**
 * The ORDER BY clause of a film ([movies]) or series list; films date by `added`, series by
 * `lastModified`.
 */
fun SortOrder2.toOrderByClause(movies: Boolean): String = when (this) {
    // The leading space lets the clause be appended directly to a query.
    SortOrder2.DEFAULT -> " ORDER BY num"
    SortOrder2.A_TO_Z -> " ORDER BY name COLLATE NOCASE ASC"
    SortOrder2.Z_TO_A -> " ORDER BY name COLLATE NOCASE DESC"
    // Descending order, so the newest come first.
    SortOrder2.DATE_ADDED -> if (movies) " ORDER BY added DESC" else " ORDER BY lastModified DESC"
}
