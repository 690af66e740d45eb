package app.repository

import app.channel.data.FavoriteDao
import com.welbera.dataprovider.models.Favorite
import com.welbera.dataprovider.models.FavoriteWithData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class FavoriteRepository(
    private val dao: FavoriteDao,
) {

    suspend fun addFavorite(type: String, reference: Int): Long = withContext(Dispatchers.IO) {
        // New favorites go after the current maximum order for this type, so each addition
        // sorts last; if the max is 4, the new row gets order 5.
        val order = dao.getMaxOrder(type) + 1
        dao.insert(Favorite(type, reference, position = order))
    }

    suspend fun getAll(): Flow<List<FavoriteWithData>> = withContext(Dispatchers.IO) {
        dao.observeFavoritesWithData()
    }

    /**
     * Removal inserts a row with removed = 1 rather than deleting, so queries must filter on
     * removed=0.
     */
    suspend fun removeFavorite(type: String, reference: Int): Long = withContext(Dispatchers.IO) {
        dao.insert(Favorite(type, reference, removed = 1))
    }

    suspend fun updateAll(list: List<Favorite>) = withContext(Dispatchers.IO){
        dao.update(list)
    }

}
