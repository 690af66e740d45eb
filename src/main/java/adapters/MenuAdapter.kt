/*
 * Lists menu entries by title and reports a click as the row's adapter position plus the entry at
 * that position, both read when the click happens.
 */
package adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.binding.MenuItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import com.welbera.dataprovider.models.Menu

/** The rows of a side menu; a click reports the row's position and entry. */
class MenuAdapter : ListAdapter<Menu, MenuAdapter.MenuViewHolder>(ItemDiffCallback()) {
    /**
     * Null until setOnItemClickListener is called; clicks before that do nothing.
     */
    private var itemClickListener: ((Int, Menu) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int, Menu) -> Unit) {
        itemClickListener = listener
    }

    inner class MenuViewHolder(private val binding: MenuItemBinding) : BaseViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                val position = bindingAdapterPosition
                // -1 means the row has no position, as while it is removed; skipping it keeps
                // getItem from being asked for an out-of-range index.
                if (position != -1) itemClickListener?.invoke(position, getItem(position))
            }
        }

        fun bind(item: Menu) {
            binding.titleView.text = item.title
            // Hidden on every bind, so no row ever shows the arrow.
            binding.imgArrow.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MenuViewHolder(MenuItemBinding.inflate(parent.layoutInflator, parent, false))

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) = holder.bind(getItem(position))
}
