/*
 * Shows settings items in a ListAdapter, which diffs each submitted list with ItemDiffCallback.
 * Each holder reports focus and clicks with its adapter position and item through callbacks that
 * are held in fields and read when the event fires. bind swaps the init listeners for ones that
 * pass the bound item instead of looking it up.
 */
package app.rows

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.binding.SettingItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import app.models.SettingsItem as Item
import coil.load

class ItemAdapter() :
    ListAdapter<Item, ItemAdapter.ItemViewHolder>(ItemDiffCallback()) {
    private var focusCallback: ((Int, Item)-> Unit)? = null
    private var clickCallback: ((Int, Item)-> Unit)? = null
    val OnFocusCallback: ((Int, Item)-> Unit)?
        get() = focusCallback
    val OnClickCallback: ((Int, Item)-> Unit)?
        get() = clickCallback

    inner class ItemViewHolder(
        private val binding: SettingItemBinding
    )
        : BaseViewHolder(binding.root) {
            init {
                binding.root.setOnFocusChangeListener { view, b ->
                    if (b) {
                        val scaleX = 1.01f
                        view.scaleX = scaleX
                        val scaleY = 1.01f
                        view.scaleY = scaleY
                        // Here the item is fetched by position when focus arrives, so it comes
                        // from the adapter's current list.
                        focusCallback?.invoke(bindingAdapterPosition, getItem(bindingAdapterPosition))
                    } else {
                        val scale = 1.0f
                        view.scaleX = scale
                        view.scaleY = scale
                    }
                }
                binding.root.setOnClickListener {
                    clickCallback?.invoke(bindingAdapterPosition, getItem(bindingAdapterPosition))
                }
            }

        fun bind(item: Item) {
            binding.apply {
                // Replaces the listeners set in init with ones bound to this item
                root.apply {
                    // After bind, focus no longer scales the view and only the callback runs. The
                    // position still comes from bindingAdapterPosition at event time, while the
                    // item is the one captured here.
                    setOnFocusChangeListener { _, hasFocus -> if (hasFocus) focusCallback?.invoke(bindingAdapterPosition, item) }
                    setOnClickListener { clickCallback?.invoke(bindingAdapterPosition, item) }
                }

                // iconRes goes through Coil's load, so the icon is set asynchronously rather than
                // during bind.
                imgIcon.load(item.iconRes)
                txtSettingTitle.text = item.title
                txtSettingSubtitle.text = item.subtitle
            }
        }
    }

    fun setOnFocusCallback(focus: ((Int, Item) -> Unit)?) {
        this.focusCallback = focus
    }

    fun setOnClickCallback(click: ((Int, Item) -> Unit)?) {
        this.clickCallback = click
    }



    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        return ItemViewHolder(
            SettingItemBinding.inflate(parent.layoutInflator, parent, false)
        )
    }

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int
    ) {
        holder.bind(getItem(position))
    }
}
