package app.channel.data

import androidx.paging.DataSource
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import com.welbera.dataprovider.models.SearchResult

@Dao
abstract class SearchDao {
    @Query("SELECT id, 'live' AS type, name, iconUrl AS image FROM Channel WHERE name LIKE :pattern " +
            "UNION ALL SELECT streamId, 'movie', name, posterUrl FROM Movie WHERE name LIKE :pattern " +
            "UNION ALL SELECT seriesId, 'series', name, coverUrl FROM Series WHERE name LIKE :pattern ORDER BY name")
    abstract fun search(pattern: String): DataSource.Factory<Int, SearchResult>

    /** Channels, films and series whose name matches the LIKE [pattern]. */
    fun searchPaged(pattern: String): PagingSource<Int, SearchResult> = search(pattern).asPagingSourceFactory().invoke()
}
