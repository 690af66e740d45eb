/*
 * Declares an injector for CatchupPlayerFragment and a builder interface that returns the
 * component.
 */
package catchupcomponent

import com.welbera.androidiptv.player.catchup.CatchupPlayerFragment

interface CatchupPlayerComponent {
    fun inject(fragment: CatchupPlayerFragment)

    interface Builder {
        fun build(): CatchupPlayerComponent
    }
}
