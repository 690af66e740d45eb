/*
 * Declares a component that injects a MainFragment, with a Builder to build it.
 */
package maincomponent

import com.welbera.androidiptv.main.MainFragment

interface MainComponent {
    fun inject(fragment: MainFragment)

    interface Builder {
        fun build(): MainComponent
    }
}
