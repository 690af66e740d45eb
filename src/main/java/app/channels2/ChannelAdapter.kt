/*
 * Shows paged channel results as rows with an icon and a name, and passes clicks and programmatic
 * selection to callbacks the caller sets. Each holder attaches its listeners once, when it is
 * created. The click listener then looks up the item at the holder's current position when the
 * click happens. A focused row grows by 5 percent and returns to normal size when it loses focus.
 * If a callback is unset, its events are dropped.
 */
package app.channels2

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import app.binding.ChannelItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import coil.load
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.ChannelResult

class ChannelAdapter : PagingDataAdapter<ChannelResult, ChannelAdapter.ChannelViewHolder>(ItemDiffCallback()) {
    /**
     * Called with the item under a row when it is clicked; a position still holding a placeholder
     * never reaches it.
     */
    var onItemClicked: ((ChannelResult) -> Unit)? = null
    /**
     * Called only from selectItem, never from a view event in this adapter.
     */
    var onItemSelected: ((ChannelResult) -> Unit)? = null

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        // A null placeholder is bound too, so a recycled holder is cleared until its page loads.
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val binding = ChannelItemBinding.inflate(parent.layoutInflator, parent, false)
        return ChannelViewHolder(binding)
    }

    fun selectItem(position: Int) {
        // Positions at or past the end are ignored: with 10 items, selectItem(10) returns at once,
        // and a position whose page has not loaded yet does nothing because getItem gives null.
        if (position >= itemCount) return
        getItem(position)?.let {
            onItemSelected?.invoke(it)
        }
    }

    inner class ChannelViewHolder(private val binding: ChannelItemBinding) :
        BaseViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                getItem(position)?.let { onItemClicked?.invoke(it) }
            }

            binding.root.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    view.scaleX = 1.05f
                    view.scaleY = 1.05f
                } else {
                    view.scaleX = 1.0f
                    view.scaleY = 1.0f
                }
            }
        }

        /**
         * Takes a Channel, so each ChannelResult is bound as a Channel; null clears the row.
         */
        fun bind(channel: Channel?) {
            with(binding) {
                imgIcon.load(channel?.iconUrl) {
                    crossfade(150)
                }
                txtChannelName.text = channel?.name
            }
        }
    }
}
