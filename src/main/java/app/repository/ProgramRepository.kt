/*
 * Looks up the current program for a stream id, running the DAO query on the IO dispatcher; the
 * result is nullable, so callers must handle a stream with no current program.
 */
package app.repository

import app.channel.data.ProgramDao
import app.data.converters.UserSettings
import app.network.AuthInterceptor
import com.welbera.dataprovider.models.Program
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProgramRepository(
    settings: UserSettings,
    authInterceptor: AuthInterceptor,
    private val programDao: ProgramDao
) : BaseRepository(settings, authInterceptor) {

    suspend fun getCurrentProgram(streamId: String): Program? {
        return withContext(Dispatchers.IO) {
            programDao.getCurrentProgram(streamId)
        }
    }

}
