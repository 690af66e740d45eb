package app.channels

import androidx.lifecycle.LiveData
import androidx.lifecycle.f0_2
import app.details.DetailsViewModel as BaseMediaViewModel
import be.k0_2
import c1.Pager
import c1.PagingConfig
import c1.PagingData
import c1.cachedIn
import c1.liveData
import com.welbera.dataprovider.models.ChannelResult
import app.repository.ChannelRepository
import app.repository.FavoriteRepository
import app.repository.RemoteRepository

class ChannelViewModel(
    private val repository: ChannelRepository,
    remoteRepository: RemoteRepository,
    favoriteRepository: FavoriteRepository,
    handler: k0_2
) : BaseMediaViewModel(remoteRepository, favoriteRepository, handler) {

    /**
     * Starts as an empty LiveData, so observers get nothing until setCategory is called.
     */
    var channels: LiveData<PagingData<ChannelResult>> = f0_2()
        private set

    fun setCategory(id: Int){
        // Each call builds a new Pager with pages of 20 items, cached in this view model's scope.
        channels = Pager(PagingConfig(20)) {
            repository.getChannelsPagedByCategory(id)
        }.liveData.cachedIn(this)
    }
}
