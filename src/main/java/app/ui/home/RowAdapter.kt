/*
 * Builds the home screen's vertical list of titled rows. Each row holds a horizontal PosterAdapter
 * that shares this adapter's listeners and a common recycled view pool.
 */
package app.ui.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.configureRowAlignment
import app.models.DayItem
import app.rows.BaseRowAdapter

class RowAdapter : BaseRowAdapter() {

    var focusListener: ((Int, Any) -> Unit)? = null
    var clickListener: ((Int, Any) -> Unit)? = null
    private var longClickListener: ((Int, Any) -> Unit)? = null

    /**
     * The listeners are copied when the child adapter is built, so a listener assigned here
     * afterwards does not reach adapters that already exist.
     */
    override fun createAdapter(position: Int): RecyclerView.Adapter<*> {
        return PosterAdapter().apply {
            focusListener = this@RowAdapter.focusListener
            clickListener = this@RowAdapter.clickListener
            longClickListener = this@RowAdapter.longClickListener
        }
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // A row whose item is not a DayItem is left unbound.
        val item = getItem(position) as? DayItem ?: return

        holder.binding.run {
            rowTitle.text = item.title
            // A shared pool lets poster holders move between rows instead of being inflated again
            // for each row.
            rowContent.setRecycledViewPool(recycledPool)
            val adapter = getAdapterFor(item.id)
            rowContent.setLoopable(true)
            rowContent.adapter = adapter
            rowContent.configureRowAlignment()

            val layoutParams = rowContent.layoutParams as ViewGroup.LayoutParams
            layoutParams.height = item.rowHeight
            rowContent.layoutParams = layoutParams
        }
    }

    /**
     * Forwards the focus to that row's PosterAdapter; it does nothing when the row's adapter is
     * some other type.
     */
    override fun dispatchItemFocus(rowPosition: Int, itemPosition: Int) {

        (getAdapterFor(rowPosition) as? PosterAdapter)?.dispatchItemFocus(itemPosition)
    }

}
