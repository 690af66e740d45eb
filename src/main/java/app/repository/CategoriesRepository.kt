/*
 * Picks category queries from CategoryDao by a locked flag and flips a category's lock state. The
 * flag only chooses which query runs; no filtering happens here.
 */
package app.repository

import app.channel.data.CategoryDao
import com.welbera.dataprovider.models.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class CategoriesRepository(private val dao: CategoryDao) {

    /**
     * true selects the DAO's full archive query, and false selects the unlocked-only one.
     */
    fun getAllCategories(locked: Boolean): Flow<List<Category>> =
        if (locked) dao.getTvArchiveCategories() else dao.getUnlockedTvArchiveCategories()

    fun getLiveCategories(locked: Boolean): Flow<List<Category>> =
        if (locked) dao.getLiveCategoriesWithChannels() else dao.getUnlockedByType("live")

    fun getMovieCategories(locked: Boolean): Flow<List<Category>> =
        if (locked) dao.getByType("movie") else dao.getUnlockedByType("movie")

    fun getSeriesCategories(locked: Boolean): Flow<List<Category>> =
        if (locked) dao.getByType("series") else dao.getUnlockedByType("series")

    /**
     * Mutates the caller's object before update, so that instance shows the new state even if
     * update throws.
     */
    suspend fun toggleLockState(category: Category) {
        withContext(Dispatchers.IO) {
            category.locked = !category.locked
            dao.update(category)
        }
    }
}
