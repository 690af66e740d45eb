/*
 * Exposes a paged search over SearchResult rows backed by SearchDao.
 */
package app.repository

import androidx.paging.PagingSource
import app.channel.data.SearchDao
import app.data.converters.UserSettings
import app.network.AuthInterceptor
import com.welbera.dataprovider.models.SearchResult

class SearchRepository(
    settings: UserSettings,
    authInterceptor: AuthInterceptor,
    private val searchDao: SearchDao
) : BaseRepository(settings, authInterceptor) {

    /**
     * The query is trimmed and wrapped in % signs, so " news " reaches the DAO as "%news%".
     */
    fun search(query: String): PagingSource<Int, SearchResult> = searchDao.searchPaged("%${query.trim()}%")
}
