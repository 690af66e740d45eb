package navigation

import androidx.lifecycle.LiveData
import com.welbera.dataprovider.models.Menu

/** What a side menu shows: its entries and the selected position (-1: none). */
interface SelectionState {
    /**
     * -1 means no entry is selected.
     */
    var position: Int
    val menus: LiveData<List<Menu>>
}
