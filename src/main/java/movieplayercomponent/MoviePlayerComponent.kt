/*
 * Declares a component that injects a MoviePlayerFragment and is built through its Builder.
 */
package movieplayercomponent

import com.welbera.androidiptv.player.movies.MoviePlayerFragment

interface MoviePlayerComponent {
    fun inject(fragment: MoviePlayerFragment)

    interface Builder {
        fun build(): MoviePlayerComponent
    }
}
