/*
 * Loads one kind of category list from the repository and republishes each emission, and flips a
 * category's lock on the IO dispatcher; both coroutines report errors to the shared handler.
 */
package garmelio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.LiveEvent
import app.repository.CategoriesRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.welbera.dataprovider.models.Category

class GarmeLioViewModel(
    private val repository: CategoriesRepository,
    private val handler: CoroutineExceptionHandler
): ViewModel() {

    val categories = LiveEvent<List<Category>>()

    fun updateData(type: Int) {
        viewModelScope.launch(handler) {
            // 0 selects live, 1 movies and 2 series; any other value, such as 7, falls back to
            // live.
            when(type) {
                0 -> repository.getLiveCategories(true)
                1 -> repository.getMovieCategories(true)
                2 -> repository.getSeriesCategories(true)
                else -> repository.getLiveCategories(true)
            }
            .collect { categories.postValue(it) }
        }
    }

    fun toggleCategoryLockState(category: Category) = viewModelScope.launch(Dispatchers.IO + handler) {
        repository.toggleLockState(category)
    }

    companion object

}
