/*
 * RecyclerView adapter that shows themes as carousel cards and diffs list updates through
 * ItemDiffCallback. Each bound holder loads the poster, sets the name, and routes focus and click
 * events to the adapter's nullable listeners. Callers can also fire the focus listener for a
 * position themselves through dispatchItemSelected.
 */
package app.theme.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.binding.CarouselItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import coil.load
import com.welbera.dataprovider.models.AppTheme

class ThemeAdapter :
    ListAdapter<AppTheme, ThemeAdapter.ThemeViewHolder>(ItemDiffCallback()) {

    /**
     * Listeners are read when an event fires, not when a row is bound, so setting them after rows
     * are on screen still takes effect.
     */
    var clickListener: ((AppTheme) -> Unit)? = null
    var focusListener: ((AppTheme) -> Unit)? = null


    fun dispatchItemSelected(position: Int) {
        // Positions past the end are ignored; with three items, position 3 does nothing.
        if (position < itemCount) {
            val item = getItem(position)
            focusListener?.invoke(item)
        }
    }

    inner class ThemeViewHolder(private val binding: CarouselItemBinding) :
        BaseViewHolder(binding.root) {

        /**
         * Only gaining focus is reported; losing focus does nothing, and the view argument is
         * unused.
         */
        private fun notifyFocusChanged(adapter: ThemeAdapter, theme: AppTheme, view: View, hasFocus: Boolean) = with(adapter) {
            if (hasFocus) {
                focusListener?.invoke(theme)
            }
        }

        private fun notifyClicked(adapter: ThemeAdapter, item: AppTheme, view: View) = with(adapter) {
            clickListener?.invoke(item)
        }

        fun bind(item: AppTheme?) {
            // A null item returns before any view is touched, so the holder keeps its previous
            // content and listeners.
            val theme = item ?: return
            // Listeners are replaced on every bind so that a recycled holder reports its current
            // theme, not the one it showed before.
            binding.root.setOnFocusChangeListener { view, hasFocus ->
                notifyFocusChanged(
                    this@ThemeAdapter, theme, view, hasFocus
                )
            }
            binding.root.setOnClickListener {
                notifyClicked(
                    this@ThemeAdapter,
                    theme, it
                )
            }

            // Coil loads the image asynchronously at a requested size of 250 by 150 pixels.
            binding.imgPoster.load(theme.imageUrl) {
                size(250, 150)
            }
            binding.txtMovieTitle.text = theme.name
        }

    }


    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * The layout is inflated with attachToRoot false because RecyclerView attaches the item view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder =
        ThemeViewHolder(
            CarouselItemBinding.inflate(parent.layoutInflator, parent, false)
        )
}
