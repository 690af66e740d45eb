/*
 * Creates fragments from injected providers keyed by class, so fragments that need constructor
 * arguments can be built. A class without a provider falls back to the default creation.
 */
package app.di2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import javax.inject.Provider

class CustomFragmentFactory(private val creator: Map<Class<out Fragment>, @JvmSuppressWildcards Provider<Fragment>>) : FragmentFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return creator[loadFragmentClass(classLoader, className)]?.get() ?: super.instantiate(
            classLoader,
            className
        )
    }
}
