/*
 * Keeps an in-memory list of favorites for a RecyclerView. replaceItems fills the list wholesale,
 * and moveItem reorders it in place. Each view holder wires its root view once, in init, to look
 * up the item at its current adapter position. It hands that item to the click, long-click or
 * focus listener and enlarges the card by 5% while focused. bind only loads the poster with Coil,
 * choosing scaling and placeholders by item type, and the read-only properties expose the same
 * list and listeners that the setters assign.
 */
package app.favorites

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.OnDemandItemBinding
import app.common.layoutInflator
import app.main.BaseViewHolder
import coil.load
import com.welbera.dataprovider.models.FavoriteWithData
import com.wsmediaq.qd.R

class FavoritesAdapter :
    RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder>() {
    private val items = mutableListOf<FavoriteWithData>()
    /**
     * Returns the backing list itself behind a read-only type, so later replaceItems or moveItem
     * calls show through to anyone holding this reference.
     */
    val Items: List<FavoriteWithData>
        get() = items
    private var clickListener: ((FavoriteWithData) -> Unit)? = null
    private var longClickListener: ((FavoriteWithData) -> Unit)? = null
    private var focusListener: ((FavoriteWithData) -> Unit)? = null
    val OnClickListener: ((FavoriteWithData) -> Unit)?
        get() = clickListener
    val OnLongClickListener: ((FavoriteWithData) -> Unit)?
        get() = longClickListener
    val OnFocusListener: ((FavoriteWithData) -> Unit)?
        get() = focusListener

    /**
     * Copies the given elements into the adapter's own list and redraws every row; because the
     * list is cleared first, an empty argument empties the adapter.
     */
    fun replaceItems(list: List<FavoriteWithData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * toPosition counts in the list after removal: moving 0 to 2 in [A, B, C] gives [B, C] and
     * then [B, C, A]. Both indexes must be in range or the list throws, and no notify call is made
     * here.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        val movedItem = items[fromPosition]
        items.removeAt(fromPosition)
        items.add(toPosition, movedItem)
    }

    inner class FavoriteViewHolder(
        private val binding: OnDemandItemBinding
    ) : BaseViewHolder(binding.root) {
        /**
         * The listeners read the listener fields when an event fires, so a setter called after
         * holders exist still takes effect.
         */
        init {
            binding.apply {
                root.setOnFocusChangeListener { view, b ->
                    // The holder is no longer bound to an adapter position
                    if (bindingAdapterPosition == -1) {
                        return@setOnFocusChangeListener
                    }
                    val item = items[bindingAdapterPosition]
                    // Gaining focus scales to 1.05 and reports the item, while losing focus only
                    // restores scale 1.0 and invokes no callback.
                    if (b) {
                        val scaleX = 1.05f
                        view.scaleX = scaleX
                        val scaleY = 1.05f
                        view.scaleY = scaleY
                        focusListener?.invoke(item)
                    } else {
                        val scaleX = 1.0f
                        view.scaleX = scaleX
                        val scaleY = 1.0f
                        view.scaleY = scaleY
                    }
                }
                // Like the focus handler, clicks during removal or rebinding (position -1) are
                // ignored.
                root.setOnClickListener {
                    if (bindingAdapterPosition == -1) {
                        return@setOnClickListener
                    }
                    val item = items[bindingAdapterPosition]
                    clickListener?.invoke(item)
                }
                root.setOnLongClickListener {
                    if (bindingAdapterPosition == -1) {
                        return@setOnLongClickListener true
                    }
                    val item = items[bindingAdapterPosition]
                    longClickListener?.invoke(item)
                    // Returning true consumes the long press, so no ordinary click follows; the
                    // early return above does the same for holders without a position.
                    true
                }
            }
        }

        fun bind(item: FavoriteWithData) {
            binding.apply {
                // Live items keep their whole image with FIT_CENTER. Other types get the layout's
                // CENTER_CROP back and the vertical poster as placeholder and error image, loaded
                // at 200 by 300.
                if (item.type == "live") {
                    val url = item.image
                    imgPoster.load(url)
                    imgPoster.scaleType = ImageView.ScaleType.FIT_CENTER
                } else {
                    val url = item.image
                    imgPoster.scaleType = ImageView.ScaleType.CENTER_CROP
                    imgPoster.load(url) {
                        placeholder(R.drawable.vertical_poster)
                        error(R.drawable.vertical_poster)
                        size(200, 300)
                    }
                }
            }
        }
    }

    fun setOnClickListener2(listener: ((FavoriteWithData) -> Unit)?) {
        this.clickListener = listener
    }

    fun setOnLongClickListener2(listener: ((FavoriteWithData) -> Unit)?) {
        this.longClickListener = listener
    }

    fun setOnFocusListener(listener: ((FavoriteWithData) -> Unit)?) {
        this.focusListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FavoriteViewHolder(OnDemandItemBinding.inflate(parent.layoutInflator, parent, false))

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) =
        holder.bind(items[position])

    override fun getItemCount() = items.size
}
