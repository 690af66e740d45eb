/*
 * Keeps the channel list of one category as paged LiveData, on top of the details view model's
 * remote and favorite repositories. Each `setCategory` call replaces `channels` with a new pager
 * that uses pages of 20. Callers must observe it again after the swap. Until the first call,
 * `channels` is an empty MutableLiveData that emits nothing.
 */
package app.channels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.details.DetailsViewModel as BaseMediaViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import com.welbera.dataprovider.models.ChannelResult
import app.repository.ChannelRepository
import app.repository.FavoriteRepository
import app.repository.RemoteRepository

class ChannelViewModel(
    private val repository: ChannelRepository,
    remoteRepository: RemoteRepository,
    favoriteRepository: FavoriteRepository,
    handler: CoroutineExceptionHandler
) : BaseMediaViewModel(remoteRepository, favoriteRepository, handler) {

    var channels: LiveData<PagingData<ChannelResult>> = MutableLiveData()
        private set

    fun setCategory(id: Int){
        // `cachedIn(this)` ties the paged data to the view model's scope, so observing again after
        // a configuration change reuses the loaded pages instead of reloading them.
        channels = Pager(PagingConfig(20)) {
            repository.getChannelsPagedByCategory(id)
        }.liveData.cachedIn(this)
    }
}
