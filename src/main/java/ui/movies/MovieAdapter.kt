/*
 * Shows paged movie results as poster tiles for a focus-driven list and hands the focused, clicked
 * or long-pressed movie to optional callbacks. Each view holder sets its listeners once and looks
 * up the item from its current adapter position when an event fires. Because the data comes from
 * paging, the item may be null for a placeholder that has not loaded yet. Such tiles get the
 * default poster and send no events.
 */
package ui.movies

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.OnDemandItemBinding
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import coil.load
import com.welbera.dataprovider.models.MovieResult
import com.wsmediaq.qd.R

class MovieAdapter : PagingDataAdapter<MovieResult, MovieAdapter.MovieViewHolder>(ItemDiffCallback()) {

    /**
     * These callbacks are optional, and an event is dropped while its callback is null. The focus
     * callback can fire from a tile gaining focus or from notifyFocused.
     */
    var focusListener: ((MovieResult) -> Unit)? = null
    var clickListener: ((MovieResult) -> Unit)? = null
    var longClickListener: ((MovieResult) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        val binding = OnDemandItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return MovieViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Reports focus by position without a view. Positions outside 0 until itemCount are ignored,
     * and so are items that are still null.
     */
    fun notifyFocused(position: Int) {
        if (position in 0 until itemCount) {
            getItem(position)?.let { focusListener?.invoke(it) }
        }
    }

    inner class MovieViewHolder(
        private val binding: OnDemandItemBinding
    ) : BaseViewHolder(binding.root) {

        init {
            binding.root.setOnFocusChangeListener { v, hasFocus ->
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnFocusChangeListener
                val item = getItem(bindingAdapterPosition) ?: return@setOnFocusChangeListener
                if (hasFocus) {
                    // Enlarges the focused tile by 5% in each direction, and losing focus restores
                    // scale 1.0.
                    v.scaleX = 1.05f
                    v.scaleY = 1.05f
                    focusListener?.invoke(item)
                } else {
                    v.scaleX = 1.0f
                    v.scaleY = 1.0f
                }
            }
            binding.root.setOnClickListener {
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                getItem(bindingAdapterPosition)?.let { clickListener?.invoke(it) }
            }
            binding.root.setOnLongClickListener {
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnLongClickListener true
                getItem(bindingAdapterPosition)?.let { longClickListener?.invoke(it) }
                // Returning true consumes the long press even when the item is null, its position is
                // gone or no listener is set.
                true
            }
        }

        fun bind(movie: MovieResult?) {
            if (movie != null) {
                // The placeholder and the error image are the same drawable, so a slow or failed
                // load looks like an unloaded item. The image is requested at 200 by 300.
                binding.imgPoster.load(movie.posterUrl) {
                    placeholder(R.drawable.vertical_poster)
                    error(R.drawable.vertical_poster)
                    size(200, 300)
                }
                // Only the exact, case-sensitive status "watched" shows the marker.
                binding.imgStatus.visibility = if (movie.status == "watched") View.VISIBLE else View.GONE
            } else {
                binding.imgPoster.load(R.drawable.vertical_poster) {
                    size(200, 300)
                }
            }
        }

    }

}
