/*
 * Adds nothing to the base details view model; it passes both repositories, the exception handler
 * and the settings through, the settings by name.
 */
package catchup

import app.common.AppSettings
import kotlinx.coroutines.CoroutineExceptionHandler
import app.details.DetailsViewModel as BaseMediaViewModel
import app.repository.FavoriteRepository
import app.repository.RemoteRepository

class CatchupViewModel(
    remoteRepository: RemoteRepository,
    favoriteRepository: FavoriteRepository,
    settings: AppSettings,
    handler: CoroutineExceptionHandler
) : BaseMediaViewModel(remoteRepository,favoriteRepository,handler,settings = settings)
