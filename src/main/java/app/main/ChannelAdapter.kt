package app.main

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.OptionItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.model.Category2

class ChannelAdapter : ListAdapter<Category2, ChannelAdapter.ChannelViewHolder>(ItemDiffCallback()) {
    var onItemClick: ((Category2) -> Unit)? = null

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder =
        ChannelViewHolder(OptionItemBinding.inflate(parent.layoutInflator, parent, false))

    inner class ChannelViewHolder(private val binding: OptionItemBinding) : BaseViewHolder(binding.root) {

        fun bind(item: Category2) {
            binding.root.setOnClickListener {
                // The item is looked up from the current position at click time rather than
                // captured at bind time, so a list update after binding still yields the item now
                // shown in that row. A row with no position (being removed) ignores the click.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                getItem(bindingAdapterPosition)?.apply { onItemClick?.invoke(this) }
            }
            // Only the icon is bound; clicks are forwarded through onItemClick, and nothing
            // happens when it is null.
            binding.imgOption.setImageResource(item.iconRes)
        }
    }
}
