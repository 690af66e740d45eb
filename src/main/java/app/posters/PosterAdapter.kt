/*
 * Shows poster items in a RecyclerView list, diffing updates with ItemDiffCallback, and reports
 * focus and clicks through two optional callbacks that the owner sets.
 */
package app.posters

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.binding.CarouselItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import coil.load
import com.welbera.dataprovider.models.AppItem

class PosterAdapter : ListAdapter<AppItem, PosterAdapter.PosterViewHolder>(ItemDiffCallback()) {

    var focusListener: ((AppItem) -> Unit)? = null
    var clickListener: ((AppItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PosterViewHolder(
            CarouselItemBinding.inflate(
                parent.layoutInflator,
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    fun selectAt(position: Int) {
        // Reports focus for a position without moving view focus; positions at or beyond itemCount
        // are ignored.
        if (position < itemCount) focusListener?.invoke(getItem(position))
    }

    inner class PosterViewHolder(private val binding: CarouselItemBinding) :
        BaseViewHolder(binding.root) {

        fun bind(item: AppItem?) {
            item ?: return
            // Listeners are set again on every bind because holders are recycled, so they always
            // refer to the item now shown.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) focusListener?.invoke(item)
            }
            binding.root.setOnClickListener { clickListener?.invoke(item) }
            // Requests the image at 250 by 150 pixels.
            binding.imgPoster.load(item.iconUrl) {
                size(250, 150)
            }
            binding.txtMovieTitle.text = item.name
        }
    }
}
