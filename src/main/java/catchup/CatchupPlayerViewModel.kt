package catchup

import app.common.AppSettings
import app.player.PlayerViewModel
import com.welbera.dataprovider.models.Catchup

/** The catch-up player's state: the programme (from the arguments) and its path. */
class CatchupPlayerViewModel(settings: AppSettings) : PlayerViewModel(settings) {
    /**
     * Must be set before it is read, or reading throws.
     */
    lateinit var catchup: Catchup
    var path: String? = null
}
