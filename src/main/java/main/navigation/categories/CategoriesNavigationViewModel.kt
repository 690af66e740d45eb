/*
 * Loads the categories for one content type from CategoriesRepository and publishes them, led by a
 * Favourites entry with id -2, to the inherited categoriesLiveData. The parental flag passed to
 * every query is the negation of settings.hasParentalPin, read at the moment updateData is called.
 */
package main.navigation.categories

import androidx.lifecycle.viewModelScope
import app.common.AppSettings
import app.repository.CategoriesRepository
import com.welbera.dataprovider.models.Category
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import navigation.NavigationViewModel

class CategoriesNavigationViewModel(
    private val categoriesRepository: CategoriesRepository,
    private val settings: AppSettings,
    private val handler: CoroutineExceptionHandler
) : NavigationViewModel() {

    fun updateData(type : Int) {
        // Runs on Main so the LiveData value can be set directly; failures go to handler, and
        // collection lasts as long as the flow emits, so each new emission is republished.
        viewModelScope.launch(Dispatchers.Main + handler) {
            (when(type){
                ALL -> categoriesRepository.getAllCategories(settings.hasParentalPin.not())
                LIVE ->  categoriesRepository.getLiveCategories(settings.hasParentalPin.not())
                MOVIES -> categoriesRepository.getMovieCategories(settings.hasParentalPin.not())
                SERIES -> categoriesRepository.getSeriesCategories(settings.hasParentalPin.not())
                else -> categoriesRepository.getAllCategories(settings.hasParentalPin.not())
            }).map { it.toMutableList() }.collect {
                // Prepend a pseudo-category for the favourites (on a mutable copy of Room's list)
                it.add(0, Category(-2, name = "Favourites"))
                categoriesLiveData.value = it
            }

        }
    }

    /**
     * Type codes accepted by updateData.
     */
    companion object {
        const val ALL = 0
        const val LIVE = 1
        const val MOVIES = 2
        const val SERIES = 3
    }
}
