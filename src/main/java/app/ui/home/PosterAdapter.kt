/*
 * Shows a paged row of mixed home-screen items and picks a holder for each position: a tall poster
 * holder for movies, series and history entries, and a wide card holder for everything else,
 * including placeholders that have not loaded yet. Each holder starts a Coil image request into
 * its ImageView, with a size and fallback drawable that suit its shape, and sets a caption or a
 * watched badge. Focus, click and long-click events reach the three nullable listeners as a
 * position plus an item. Card holders rewire those listeners on every bind with the bound item,
 * while poster holders wire them once and look the item up when the event fires.
 */
package app.ui.home

import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.CarouselItemBinding
import app.binding.HomeVerticalItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import coil.Coil
import coil.request.ImageRequest
import com.welbera.dataprovider.models.AppItem
import com.welbera.dataprovider.models.AppNotification
import com.welbera.dataprovider.models.ChannelResult
import com.welbera.dataprovider.models.History
import com.welbera.dataprovider.models.MovieResult
import com.welbera.dataprovider.models.SectionItem
import com.welbera.dataprovider.models.SeriesResult
import com.welbera.dataprovider.models.Trending
import com.wsmediaq.qd.R

/**
 * Items are typed Any, so the view type and the binding are both decided by runtime type checks on
 * each item. Paging placeholders arrive as null from getItem, so every path below that reads an
 * item has to handle null.
 */
class PosterAdapter : PagingDataAdapter<Any, PosterAdapter.ItemViewHolder>(ItemDiffCallback()) {

    /**
     * Receives (position, item) when a holder gains focus, and also from dispatchItemFocus; while
     * it is null, focus events are dropped.
     */
    var focusListener: ((Int, Any) -> Unit)? = null
    /**
     * Receives (position, item) on click; both holders call it only with a non-null item.
     */
    var clickListener: ((Int, Any) -> Unit)? = null
    /**
     * Receives (position, item) on a long press; both holders consume the long press whether or
     * not this is set.
     */
    var longClickListener: ((Int, Any) -> Unit)? = null

    /**
     * getItem returns null for a placeholder, and each holder's bind handles that case itself.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = holder.bind(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // viewType comes from getItemViewType: 1 for movie, series and history items, and 0 for
        // everything else, including null placeholders.
        return if (viewType == 1) {
            PosterViewHolder(
                HomeVerticalItemBinding.inflate(
                    parent.layoutInflator,
                    parent,
                    false
                )
            )
        } else {
            CardViewHolder(
                CarouselItemBinding.inflate(
                    parent.layoutInflator,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Lets a caller report focus on an item without a real focus event, as RowAdapter does when it
     * forwards a row and item position. Positions at or past itemCount are ignored, and a null
     * placeholder fires nothing; with 5 items, position 5 does nothing.
     */
    fun dispatchItemFocus(position: Int) {
        if (position < itemCount) {
            getItem(position)?.let {
                focusListener?.invoke(position, it)
            }
        }
    }

    /**
     * Reading the item here also counts as an access for Paging. A null placeholder fails every
     * is-check and gets type 0, so a slot later filled by a MovieResult changes from the card type
     * to the poster type once it loads.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item is MovieResult || item is SeriesResult || item is History) 1 else 0
    }

    /**
     * A shared base lets onBindViewHolder call bind on either holder without knowing which kind it
     * has.
     */
    abstract class ItemViewHolder(view: View) : BaseViewHolder(view) {
        abstract fun bind(item: Any?)
    }

    /**
     * Wide holder that rewires its listeners on every bind and captures the bound item, while the
     * position it passes out is read when the event fires.
     */
    inner class CardViewHolder(private val binding: CarouselItemBinding) : ItemViewHolder(binding.root) {

        override fun bind(item: Any?) {
            // Placeholders keep whatever image the recycled view last showed; its listeners are
            // cleared so they do not act on the item bound before.
            if (item == null) {
                binding.root.onFocusChangeListener = null
                binding.root.setOnClickListener(null)
                binding.root.setOnLongClickListener(null)
                return
            }
            // The selected state follows focus so the card's selected styling tracks it, but the
            // listener is called only when focus is gained.
            binding.root.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    focusListener?.invoke(bindingAdapterPosition, item)
                }
                view.isSelected = hasFocus
            }
            // The item passed is the one captured at bind time and is not read again from the
            // adapter; the next bind replaces this listener.
            binding.root.setOnClickListener {
                clickListener?.invoke(bindingAdapterPosition, item)
            }

            binding.root.setOnLongClickListener {
                longClickListener?.invoke(bindingAdapterPosition, item)
                // Returning true consumes the long press, so no click follows it.
                true
            }
            binding.imgPoster.let { imageView ->

                when (item) {
                    is AppNotification -> {
                        // Each branch follows one pattern: pick the item's image field, enqueue a
                        // Coil request into this ImageView at 250x150 with the horizontal drawable
                        // as both placeholder and error fallback, then show the item's title or
                        // name.
                        val url = item.imageUrl
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(url)
                            .target(imageView)
                            .size(250, 150)
                            .placeholder(R.drawable.horiontal_poster)
                            .error(R.drawable.horiontal_poster).build()
                        // Coil ties the request to the ImageView, so a later request for the
                        // recycled view replaces this one.
                        loader.enqueue(request)
                        binding.txtMovieTitle.text = item.title
                    }
                    is Trending -> {
                        val url = item.imageUrl
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(url)
                            .target(imageView)
                            .size(250, 150)
                            .placeholder(R.drawable.horiontal_poster)
                            .error(R.drawable.horiontal_poster).build()
                        loader.enqueue(request)
                        binding.txtMovieTitle.text = item.title
                    }
                    is AppItem -> {
                        // App items use their icon and name instead of an image and a title.
                        val url = item.iconUrl
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(url)
                            .target(imageView)
                            .size(250, 150)
                            .placeholder(R.drawable.horiontal_poster)
                            .error(R.drawable.horiontal_poster).build()
                        loader.enqueue(request)
                        binding.txtMovieTitle.text = item.name
                    }
                    is SectionItem -> {
                        val url = item.imageUrl
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(url)
                            .target(imageView)
                            .size(250, 150)
                            .placeholder(R.drawable.horiontal_poster)
                            .error(R.drawable.horiontal_poster).build()
                        loader.enqueue(request)
                        binding.txtMovieTitle.text = item.title
                    }
                    is MovieResult -> {

                        val url = item.posterUrl
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(url)
                            .target(imageView)
                            .size(250, 150)
                            .placeholder(R.drawable.horiontal_poster)
                            .error(R.drawable.horiontal_poster).build()
                        loader.enqueue(request)
                        binding.txtMovieTitle.text = item.name
                    }
                    is SeriesResult -> {

                        val url = item.coverUrl
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(url)
                            .target(imageView)
                            .size(250, 150)
                            .placeholder(R.drawable.horiontal_poster)
                            .error(R.drawable.horiontal_poster).build()
                        loader.enqueue(request)
                        binding.txtMovieTitle.text = item.name
                    }
                    is ChannelResult -> {

                        val url = item.iconUrl
                        val loader = Coil.imageLoader(imageView.context)
                        // Channel icons are requested square at 200x200 instead of the 250x150
                        // card size.
                        val request = ImageRequest.Builder(imageView.context)
                            .data(url)
                            .target(imageView)
                            .size(200, 200)
                            .placeholder(R.drawable.horiontal_poster)
                            .error(R.drawable.horiontal_poster).build()
                        loader.enqueue(request)
                        binding.txtMovieTitle.text = item.name
                    }
                    is History -> {

                        val url = item.imageUrl
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(url)
                            .target(imageView)
                            .size(250, 150)
                            .placeholder(R.drawable.horiontal_poster)
                            .error(R.drawable.horiontal_poster).build()
                        loader.enqueue(request)
                        binding.txtMovieTitle.text = item.title
                    }
                    else -> {
                        // Any other type loads the placeholder drawable itself as the image.
                        val loader = Coil.imageLoader(imageView.context)

                        val request = ImageRequest.Builder(imageView.context)
                            .data(R.drawable.horiontal_poster)
                            .target(imageView)
                            .size(250, 150)
                            .placeholder(R.drawable.horiontal_poster)
                            .error(R.drawable.horiontal_poster).build()
                        loader.enqueue(request)
                    }
                }
            }

        }
    }

    /**
     * Tall holder whose listeners are set once in init. Each event reads the current item again
     * through getItem(bindingAdapterPosition), so bind never has to touch the listeners.
     */
    inner class PosterViewHolder(private val binding: HomeVerticalItemBinding) : ItemViewHolder(binding.root) {

        init {
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (bindingAdapterPosition != RecyclerView.NO_POSITION && bindingAdapterPosition < itemCount) {
                    getItem(bindingAdapterPosition)?.run {
                        if (hasFocus) {
                            focusListener?.invoke(bindingAdapterPosition, this)
                        }
                    }
                }
            }

            binding.root.setOnClickListener {
                // A click on a detached or removed holder (NO_POSITION) is ignored.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // A null placeholder at this position skips the listener.
                getItem(bindingAdapterPosition)?.run {
                    clickListener?.invoke(bindingAdapterPosition, this)
                }

            }

            binding.root.setOnLongClickListener {
                // Still returns true, so the long press is consumed even when it is ignored.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnLongClickListener true
                getItem(bindingAdapterPosition)?.run {
                    longClickListener?.invoke(bindingAdapterPosition, this)
                }
                true
            }
        }

        /**
         * A null item falls through to the else branch. Movie, series and history entries all load
         * at 200x300 with the vertical drawable as placeholder and error fallback.
         */
        override fun bind(item: Any?) {


            binding.imgPoster.let { imageView ->

                when (item) {
                    is MovieResult -> {
                        val url = item.posterUrl
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(url)
                            .target(imageView)
                            .placeholder(R.drawable.vertical_poster)
                            .error(R.drawable.vertical_poster)
                            .size(200, 300)
                            .build()
                        loader.enqueue(request)
                        // The badge shows only when status equals "watched" exactly, and a null
                        // status counts as not watched. Each typed branch sets the badge
                        // explicitly, so a recycled view does not keep the previous item's badge.
                        binding.imgStatus.visibility =
                            if (item.status == "watched")
                                View.VISIBLE
                            else View.GONE
                    }

                    is SeriesResult -> {

                        val url = item.coverUrl
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(url)
                            .target(imageView)
                            .placeholder(R.drawable.vertical_poster)
                            .error(R.drawable.vertical_poster)
                            .size(200, 300)
                            .build()
                        loader.enqueue(request)
                        binding.imgStatus.visibility =
                            if (item.status == "watched")
                                View.VISIBLE
                            else View.GONE
                    }
                    is History -> {
                        val url = item.imageUrl
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(url)
                            .target(imageView)
                            .placeholder(R.drawable.vertical_poster)
                            .error(R.drawable.vertical_poster)
                            .size(200, 300)
                            .build()
                        loader.enqueue(request)
                        // History entries never show the badge.
                        binding.imgStatus.visibility = View.GONE
                    }
                    else -> {
                        // This request has no placeholder or error drawable because it loads the
                        // vertical drawable directly.
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(R.drawable.vertical_poster)
                            .target(imageView)
                            .size(200, 300)
                            .build()
                        loader.enqueue(request)
                    }
                }
            }
        }
    }
}
