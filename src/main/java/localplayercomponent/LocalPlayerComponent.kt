/*
 * Declares a component that injects a LocalPlayerFragment, along with its Builder.
 */
package localplayercomponent

import com.welbera.androidiptv.player.local.LocalPlayerFragment

interface LocalPlayerComponent {
    fun inject(fragment: LocalPlayerFragment)

    interface Builder {
        fun build(): LocalPlayerComponent
    }
}
