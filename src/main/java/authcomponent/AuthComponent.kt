/*
 * Declares an injector for AuthFragment and a builder that produces it.
 */
package authcomponent

import com.welbera.androidiptv.auth.AuthFragment

interface AuthComponent {
    fun inject(fragment: AuthFragment)

    interface Builder {
        fun build(): AuthComponent
    }
}
