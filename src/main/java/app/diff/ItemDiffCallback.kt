/*
 * Tells RecyclerView's DiffUtil when an old and a new list entry are the same item and whether its
 * contents changed, for lists of any element type. Identity is decided by pairing both items
 * against known model types and comparing ids; Catchup pairs, mixed types and types not listed are
 * never the same item, so DiffUtil treats them as a removal plus an insertion.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil
import com.welbera.dataprovider.models.AppItem
import com.welbera.dataprovider.models.AppNotification
import com.welbera.dataprovider.models.Catchup
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.Episode
import com.welbera.dataprovider.models.Menu
import com.welbera.dataprovider.models.Message
import com.welbera.dataprovider.models.Movie
import com.welbera.dataprovider.models.SearchResult
import com.welbera.dataprovider.models.Series
import com.welbera.recording.db.Recording
import content.ContentItem

class ItemDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = when {
        oldItem is Channel && newItem is Channel -> oldItem.id == newItem.id
        oldItem is Movie && newItem is Movie -> oldItem.id == newItem.id
        oldItem is AppNotification && newItem is AppNotification -> oldItem.id == newItem.id
        oldItem is Series && newItem is Series -> oldItem.id == newItem.id
        oldItem is Episode && newItem is Episode -> oldItem.id == newItem.id
        oldItem is AppItem && newItem is AppItem ->  oldItem.id == newItem.id
        // Catchup items are never reported as the same item
        oldItem is Catchup && newItem is Catchup -> false
        oldItem is Menu && newItem is Menu -> oldItem.id == newItem.id
        // Both id and type must match, so two results with id 5 but different types count as
        // different items.
        oldItem is SearchResult && newItem is SearchResult -> oldItem.id == newItem.id && oldItem.type == newItem.type
        oldItem is ContentItem && newItem is ContentItem -> oldItem.id == newItem.id
        oldItem is Recording && newItem is Recording -> oldItem.id == newItem.id
        oldItem is Message && newItem is Message -> oldItem.id == newItem.id
        else -> false
    }

    /**
     * Relies on each type's equals; a type with default identity equality reports any new instance
     * as changed, which triggers a rebind.
     */
    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
}
