package navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welbera.dataprovider.models.Menu

/** The view model of a side menu: subclasses load the entries into [categoriesLiveData]. */
abstract class NavigationViewModel : ViewModel(), SelectionState {
    /**
     * -1 means nothing is selected yet.
     */
    override var position: Int = -1

    /**
     * Subclasses post into this; readers see it only through menus.
     */
    val categoriesLiveData = MutableLiveData<List<Menu>>()

    override val menus: LiveData<List<Menu>>
        get() = categoriesLiveData
}
