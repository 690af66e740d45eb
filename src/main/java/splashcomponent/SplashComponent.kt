/*
 * Injection entry for the splash fragment and the builder that creates the component.
 */
package splashcomponent

import com.welbera.androidiptv.splash.SplashFragment

interface SplashComponent {
    fun inject(fragment: SplashFragment)

    interface Builder {
        fun build(): SplashComponent
    }
}
