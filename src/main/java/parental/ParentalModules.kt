/*
 * Wires the parental categories screen. GarmeLioFragment gets a ViewModelFactory and a
 * ParentalCategoryAdapter, GarmeLioViewModel gets the categories repository and an exception
 * handler, and ParentalListModule supplies the adapter.
 */
package parental

import app.di2.ViewModelFactory
import app.repository.CategoriesRepository
import garmelio.GarmeLioFragment
import garmelio.GarmeLioViewModel
import garmelio.ParentalCategoryAdapter
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler

object ParentalCategoriesFragmentModule {
    @JvmStatic fun create(factory: Provider<ViewModelFactory>, adapter: Provider<ParentalCategoryAdapter>) =
        Provider { GarmeLioFragment(factory.get(), adapter.get()) }
}
object ParentalCategoriesViewModelModule {
    @JvmStatic fun create(categories: Provider<CategoriesRepository>, handler: Provider<CoroutineExceptionHandler>) =
        Provider { GarmeLioViewModel(categories.get(), handler.get()) }
}
/**
 * Each get() returns a new ParentalCategoryAdapter.
 */
object ParentalListModule { @JvmStatic fun create() = Provider { ParentalCategoryAdapter() } }
