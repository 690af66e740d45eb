/*
 * Declares a component that injects a LoginFragment and is built through its Builder.
 */
package logincomponent

import com.welbera.androidiptv.login.LoginFragment

interface LoginComponent {
    fun inject(fragment: LoginFragment)

    interface Builder {
        fun build(): LoginComponent
    }
}
