/*
 * Builds raw SQL for paged series lists and passes it to SeriesDao as SimpleSQLiteQuery objects,
 * with getPagedSeries choosing the query from the category id. Every query joins each series to
 * its most recently updated SeriesStatus row, adds an is_favorite column, and ends with the ORDER
 * BY text produced from the SortOrder2.
 */
package app.repository

import androidx.paging.PagingSource
import androidx.sqlite.db.SimpleSQLiteQuery
import app.channel.data.SeriesDao
import app.data.converters.UserSettings
import app.data.converters.toOrderByClause
import app.network.AuthInterceptor
import com.welbera.dataprovider.models.SeriesResult
import com.welbera.dataprovider.models.SortOrder2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeriesRepository(
    settings: UserSettings,
    authInterceptor: AuthInterceptor,
    private val seriesDao: SeriesDao
) : BaseRepository(settings, authInterceptor) {

    private fun getAllSeries(order: SortOrder2): PagingSource<Int, SeriesResult> {
        // The LEFT JOIN keeps series that have no status rows, leaving episodeId, position and
        // status null; is_favorite counts Favorite rows of type series for this series that are
        // not removed, so it is 0 when none exist.
        val query = """
        SELECT S.*,SS.episodeId,SS.position,SS.status,(SELECT COUNT(*) FROM Favorite WHERE reference=S.seriesId AND type='series' AND removed=0) AS is_favorite 
        FROM Series AS S LEFT JOIN SeriesStatus SS ON SS.episodeId=(SELECT episodeId FROM SeriesStatus WHERE seriesId=S.seriesId ORDER BY updatedAt DESC LIMIT 1) ${order.toOrderByClause(false)}
        """.trimIndent()
        return seriesDao.getSeriesPaged(SimpleSQLiteQuery(query))
    }

    private fun getSeriesByCategory(categoryId: Int, order: SortOrder2): PagingSource<Int, SeriesResult> {
        val query = """
        SELECT S.*,SS.episodeId,SS.position,SS.status,(SELECT COUNT(*) FROM Favorite WHERE reference=S.seriesId AND type='series' AND removed=0) AS is_favorite 
        FROM Series AS S LEFT JOIN SeriesStatus SS ON SS.episodeId=(SELECT episodeId FROM SeriesStatus WHERE seriesId=S.seriesId ORDER BY updatedAt DESC LIMIT 1) WHERE 
        S.categoryId=? ${order.toOrderByClause(false)}
        """.trimIndent()
        // The category id is bound to the ? placeholder rather than written into the SQL text.
        return seriesDao.getSeriesPaged(SimpleSQLiteQuery(query, arrayOf(categoryId)))
    }

    private fun getFavoriteSeries(order: SortOrder2): PagingSource<Int, SeriesResult> {
        // The inner join to Favorite keeps only series with a non-removed series favorite, which
        // is why is_favorite is the constant 1 here.
        val query = """
        SELECT S.*,SS.episodeId,SS.position,SS.status,1 AS is_favorite FROM Series AS S INNER JOIN Favorite AS F ON S.seriesId=F.reference LEFT JOIN 
        SeriesStatus SS ON SS.episodeId=(SELECT episodeId FROM SeriesStatus WHERE seriesId=S.seriesId ORDER BY updatedAt DESC LIMIT 1) WHERE F.type='series' AND 
        F.removed=0 ${order.toOrderByClause(false)}
        """.trimIndent()
        return seriesDao.getSeriesPaged(SimpleSQLiteQuery(query))
    }

    suspend fun getSeriesList() = seriesDao.getAllSeriesResults()

    fun getPagedSeries(categoryId: Int, order: SortOrder2): PagingSource<Int, SeriesResult> {
        // For example, 7 selects that category, -1 selects every series, and 0 or any other
        // negative value selects favorites.
        return when {
            categoryId > 0 -> getSeriesByCategory(categoryId, order)
            categoryId == -1 -> getAllSeries(order)
            else -> getFavoriteSeries(order)
        }
    }

    /**
     * Runs the single-series lookup on the IO dispatcher.
     */
    suspend fun getSeriesById(id: Int) = withContext(Dispatchers.IO) {
        seriesDao.getSeriesResult(id)
    }
}
