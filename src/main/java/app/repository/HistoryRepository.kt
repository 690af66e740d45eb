/*
 * Reads saved history as a paging source and inserts history entries on the IO dispatcher, both
 * passing straight through to the history DAO.
 */
package app.repository

import androidx.paging.PagingSource
import app.channel.data.HistoryDao
import com.welbera.dataprovider.models.History
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HistoryRepository(
    private val dao: HistoryDao,
) {

    fun getHistory(): PagingSource<Int, History> {
        return dao.pagingHistory()
    }

    suspend fun save(history: History): Long = withContext(Dispatchers.IO){
        dao.insert(history)
    }

}
