/*
 * Wraps creation of CategoriesNavigationViewModel in a Provider. Each get() resolves the
 * categories repository, settings and exception handler again and passes them in that order.
 */
package categories

import app.common.AppSettings
import app.repository.CategoriesRepository
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler
import main.navigation.categories.CategoriesNavigationViewModel

object CategoriesNavigationViewModelModule {
    @JvmStatic fun create(categories: Provider<CategoriesRepository>, settings: Provider<AppSettings>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { CategoriesNavigationViewModel(categories.get(), settings.get(), handler.get()) }
}
