/*
 * Shows paged search results in two row layouts: results whose type is "live" get a channel row
 * with an icon and a name, and all others get a poster row. getItemViewType picks the layout and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder hands the item to that holder
 * through SearchResultBinder; the item may be null while its page is not loaded. Both holders
 * scale a focused row by 5% and pass the item at the row's current position to the adapter's
 * focus, click and long-click callbacks. Null items become unfocusable placeholders that show the
 * default poster.
 */
package app.search.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SearchChannelBinding
import app.binding.SearchItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import androidx.paging.PagingDataAdapter
import coil.Coil
import coil.request.ImageRequest
import com.welbera.dataprovider.models.SearchResult
import com.wsmediaq.qd.R

class SearchResultAdapter : PagingDataAdapter<SearchResult, RecyclerView.ViewHolder>(ItemDiffCallback()) {
    var onFocusChangeListener: ((SearchResult) -> Unit)? = null
    var onClickListener: ((SearchResult) -> Unit)? = null
    var onLongClickListener: ((SearchResult) -> Unit)? = null

    /**
     * A null item's type is null, so it never equals "live"; placeholders are therefore always
     * created as poster rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position)?.type == "live")
            ITEM_LIVE
        else
            ITEM_POSTER
    }

    /**
     * Both holders implement SearchResultBinder, so the safe cast only skips holders of some other
     * type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? SearchResultBinder)?.bindResult(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_POSTER -> {
                val binding = SearchItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                PosterViewHolder(binding)
            }
            else -> {
                // ITEM_LIVE, and any view type other than ITEM_POSTER, inflates a channel row.
                val binding = SearchChannelBinding.inflate(parent.layoutInflator, parent, false)
                ChannelViewHolder(binding)
            }
        }
    }

    interface SearchResultBinder {
        fun bindResult(result: SearchResult?)
    }

    inner class PosterViewHolder(
        private val binding: SearchItemBinding
    ) : BaseViewHolder(binding.root), SearchResultBinder {

        /**
         * The listeners are set again on every bind, replacing the earlier ones. They look up the
         * item by current position instead of capturing result, so they follow later rebinds.
         * runCatching swallows a lookup that throws, for example at position -1, and the event is
         * then ignored.
         */
        override fun bindResult(result: SearchResult?): Unit = with(binding) {
            root.setOnFocusChangeListener { v, hasFocus ->
                runCatching { getItem(bindingAdapterPosition) }.getOrNull()?.also { item ->
                    if (hasFocus) {
                        v.scaleX = 1.05f
                        v.scaleY = 1.05f
                        onFocusChangeListener?.invoke(item)
                    } else {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                    }
                }
            }

            root.setOnClickListener { view: View ->
                runCatching { getItem(bindingAdapterPosition) }.getOrNull()?.also {
                    onClickListener?.invoke(it )
                }
            }

            root.setOnLongClickListener { view ->
                runCatching { getItem(bindingAdapterPosition) }.getOrNull()?.also {
                    onLongClickListener?.invoke(it)
                }
                // Returning true consumes the long press even when no item was found, so no click
                // follows it.
                return@setOnLongClickListener true
            }

            // For a loaded result, Coil loads its image into the poster at 200 by 300 px. error
            // covers a failed load, and fallback covers a null image value.
            if (result != null) {
                root.isFocusable = true
                val imageLoader = Coil.imageLoader(imgPoster.context)
                val request = ImageRequest.Builder(imgPoster.context).data(result.image).target(imgPoster)
                request.error(R.drawable.vertical_poster)
                request.fallback(R.drawable.vertical_poster)
                request.size(200, 300)
                imageLoader.enqueue(request.build())
            } else {
                // A placeholder cannot take focus until its item loads and the row is rebound.
                root.isFocusable = false
                val imageLoader = Coil.imageLoader(imgPoster.context)
                val request = ImageRequest.Builder(imgPoster.context).data(R.drawable.vertical_poster).target(imgPoster)
                request.size(200, 300)
                imageLoader.enqueue(request.build())
            }
        }
    }

    inner class ChannelViewHolder(
        private val binding: SearchChannelBinding
    ) : BaseViewHolder(binding.root), SearchResultBinder {

        /**
         * Unlike the poster holder, this holder sets its listeners once, and its lookups are not
         * wrapped in runCatching: events with no adapter position (-1) are ignored instead.
         */
        init {
            with(binding.root) {
                setOnFocusChangeListener { v, hasFocus ->
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnFocusChangeListener
                    getItem(bindingAdapterPosition)?.also { item ->
                        if (hasFocus) {
                            v.scaleX = 1.05f
                            v.scaleY = 1.05f
                            // Qualified because inside with(binding.root) a bare
                            // onFocusChangeListener would resolve to the View's own listener
                            // property instead of this callback.
                            this@SearchResultAdapter.onFocusChangeListener?.invoke(item)
                        } else {
                            v.scaleX = 1.0f
                            v.scaleY = 1.0f
                        }
                    }
                }

                setOnClickListener { view: View ->
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    (getItem(bindingAdapterPosition))?.also {
                        onClickListener?.invoke(it)
                    }
                }

                setOnLongClickListener { view ->
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnLongClickListener true
                    getItem(bindingAdapterPosition)?.also {
                        this@SearchResultAdapter.onLongClickListener?.invoke(it)
                    }
                    return@setOnLongClickListener true
                }
            }
        }

        override fun bindResult(result: SearchResult?): Unit = with(binding) {
            if (result != null) {
                root.isFocusable = true
                val imageLoader = Coil.imageLoader(imgIcon.context)
                val request = ImageRequest.Builder(imgIcon.context).data(result.image).target(imgIcon)
                request.error(R.drawable.vertical_poster)
                request.fallback(R.drawable.vertical_poster)
                // Channel icons are requested as 200 by 200 px squares and fall back to the same
                // poster drawable as posters.
                request.size(200, 200)
                imageLoader.enqueue(request.build())
                txtChannelName.text = result.name
            } else {
                root.isFocusable = false
                // A placeholder shows no name, not the one the reused view showed last.
                txtChannelName.text = null
                val imageLoader = Coil.imageLoader(imgIcon.context)
                // The placeholder drawable is loaded with no explicit size, unlike the loaded
                // icon.
                imageLoader.enqueue(ImageRequest.Builder(imgIcon.context).data(R.drawable.vertical_poster).target(imgIcon).build())
            }
        }
    }

    companion object {
        /**
         * These view-type ids come from getItemViewType, and onCreateViewHolder dispatches on
         * them.
         */
        private const val ITEM_POSTER = 1
        private const val ITEM_LIVE = 2
    }
}
