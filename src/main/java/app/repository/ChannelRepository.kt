/*
 * Reads channels and programs from ChannelDao, mostly off the main thread via Dispatchers.IO.
 * Category ids are routed the same way throughout. A positive id selects that category, -1 selects
 * an "all" or "recent" query, and any other value selects a third list. Paging methods turn the
 * DAO's DataSource.Factory into a single PagingSource.
 */
package app.repository

import android.annotation.SuppressLint
import androidx.paging.PagingSource
import app.channel.data.ChannelDao
import app.channel.data.ProgramDao
import com.welbera.dataprovider.models.ChannelResult
import com.welbera.dataprovider.models.Program
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class ChannelRepository(private val dao: ChannelDao, private val programDao: ProgramDao) {
    suspend fun channelWithId(id: Int): ChannelResult {
        return withContext(Dispatchers.IO) {
            dao.getChannel(id)
        }
    }

    /**
     * Each call builds a fresh PagingSource. After invalidation, call again rather than reusing
     * the old source. The suppression covers the restricted asPagingSourceFactory call.
     */
    @SuppressLint("RestrictedApi")
    fun getChannelPager(categoryId: Int): PagingSource<Int, ChannelResult> {
        return when {
            categoryId > 0 -> dao.pagingTopChannels(categoryId)
            categoryId == -1 -> dao.pagingRecentChannels()
            else -> dao.pagingHiddenChannels()
        }.asPagingSourceFactory().invoke()
    }

    /**
     * For -1 and any other non-positive id, both branches observe all channels.
     */
    @SuppressLint("RestrictedApi")
    fun getChannelsFlow(categoryId: Int): Flow<List<ChannelResult>> {
        return when {
            categoryId > 0 -> dao.observeChannelsByCategory(categoryId)
            categoryId == -1 -> dao.observeAllChannels()
            else -> dao.observeAllChannels()
        }
    }

    /**
     * For example, 5 gives category 5, -1 gives all channels, and 0 gives favourites.
     */
    fun getChannelsPagedByCategory(categoryId: Int): PagingSource<Int, ChannelResult> {
        return when {
            categoryId > 0 -> dao.pagingChannelsByCategory(categoryId)
            categoryId == -1 -> dao.pagingChannels()
            else -> dao.pagingFavoriteChannels()
        }.asPagingSourceFactory().invoke()
    }

    suspend fun channelsWithIds(ids: IntArray): List<ChannelResult> {
        return withContext(Dispatchers.IO) {
            dao.getChannelsByIds(ids)
        }
    }

    /**
     * Unlike the suspend methods, this runs on the caller's thread, so the caller must provide a
     * background context.
     */
    fun getPrograms(channelId: String?): List<Program> {
        return dao.getEpgPrograms(channelId)
    }

    /**
     * Returns null when the DAO finds no program with that id.
     */
    suspend fun programWithId(id: Int): Program? {
        return withContext(Dispatchers.IO) {
            dao.getProgram(id)
        }
    }
}
