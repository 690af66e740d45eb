/*
 * Player view model holding a path, which must be assigned before reading.
 */
package app.player2

import app.common.AppSettings
import app.player.PlayerViewModel

class LocalPlayerViewModel(
    settings:AppSettings
) : PlayerViewModel(settings) {

    lateinit var path: String

}
