/*
 * Builds a new ViewModelFactory over the map from ViewModel class to Provider on every get.
 */
package app.di2

import androidx.lifecycle.ViewModel
import javax.inject.Provider

object ViewModelFactoryModule {
    @JvmStatic fun create(map: Provider<out Map<Class<out ViewModel>, Provider<ViewModel>>>) = Provider { ViewModelFactory(map.get()) }
}
