/*
 * Injection entry for the series player fragment, plus the builder that creates the component.
 */
package seriesplayercomponent

import com.welbera.androidiptv.player.series.SeriesPlayerFragment

interface SeriesPlayerComponent {
    fun inject(fragment: SeriesPlayerFragment)

    interface Builder {
        fun build(): SeriesPlayerComponent
    }
}
