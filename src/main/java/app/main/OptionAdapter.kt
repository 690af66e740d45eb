package app.main

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.OptionItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.model.OptionItem

class OptionAdapter : ListAdapter<OptionItem, OptionAdapter.OptionViewHolder>(ItemDiffCallback()) {
    var onItemClick: ((OptionItem) -> Unit)? = null

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder =
        OptionViewHolder(OptionItemBinding.inflate(parent.layoutInflator, parent, false))

    /**
     * The holder is inner so its click listener can reach getItem and onItemClick.
     */
    inner class OptionViewHolder(private val binding: OptionItemBinding) : BaseViewHolder(binding.root) {

        fun bind(item: OptionItem) {
            // Rebinding replaces the previous listener, so a row keeps only one.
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
