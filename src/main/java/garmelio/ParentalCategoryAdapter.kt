/*
 * Renders each category as a row with its name, plus a lock icon when it is locked, and hands the
 * long-pressed category to onLongClick, which the dialog sets to toggle the lock.
 */
package garmelio

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.binding.ParentalCategoryItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import com.welbera.dataprovider.models.Category
import com.wsmediaq.qd.R

class ParentalCategoryAdapter() : ListAdapter<Category, ParentalCategoryAdapter.CategoryViewHolder>(
    ItemDiffCallback<Category>()
) {

    var onLongClick: ((category: Category) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder = CategoryViewHolder(
        ParentalCategoryItemBinding.inflate(parent.layoutInflator, parent, false)
    )

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        getItem(position)?.let { category ->
            holder.bind(item = category)
        }
    }

    inner class CategoryViewHolder(
        private val binding: ParentalCategoryItemBinding
    ): BaseViewHolder(binding.root) {

        init {
            // The listener is set once per holder, and the item is looked up at press time by its
            // current position, so a recycled holder reports the item it now shows.
            binding.root.setOnLongClickListener {
                getItem(bindingAdapterPosition)?.let { category ->
                    onLongClick?.invoke(category)
                }
                // Consumes the long press even when onLongClick is null.
                true
            }
        }

        fun bind(item: Category) {
            binding.title.text = item.name
            if(item.locked) {
                binding.icon.setImageResource(R.drawable.ic_lock)
            } else{
                // Clears the icon so a recycled row doesn't keep the lock from a previous item.
                binding.icon.setImageDrawable(null)
            }
        }
    }
}
