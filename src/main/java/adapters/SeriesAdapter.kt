/*
 * Feeds paged series results into a poster grid, scaling a poster up while focused and handing
 * focus, click and long press to three optional callbacks. Because PagingDataAdapter can return
 * null for a placeholder not yet loaded, bind tolerates null and the handlers skip it.
 */
package adapters

import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import app.binding.OnDemandItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import coil.load
import com.welbera.dataprovider.models.SeriesResult
import com.wsmediaq.qd.R

/**
 * The series poster grid: focus sends the series to the details pane, click opens its seasons and
 * episodes, a long press plays it.
 */
class SeriesAdapter : PagingDataAdapter<SeriesResult, SeriesAdapter.SeriesViewHolder>(ItemDiffCallback()) {
    /**
     * Invoked when a poster gains focus, despite its name.
     */
    private var onSeriesClick: ((SeriesResult) -> Unit)? = null
    /**
     * Invoked on a plain click.
     */
    private var onSeriesIdClick: ((SeriesResult) -> Unit)? = null
    private var onSeriesPlay: ((SeriesResult) -> Unit)? = null

    fun setOnSeriesClick(listener: (SeriesResult) -> Unit) { onSeriesClick = listener }
    fun setOnSeriesIdClick(listener: (SeriesResult) -> Unit) { onSeriesIdClick = listener }
    fun setOnSeriesPlay(listener: (SeriesResult) -> Unit) { onSeriesPlay = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SeriesViewHolder(OnDemandItemBinding.inflate(parent.layoutInflator, parent, false))

    /**
     * getItem here also tells paging which position was reached, which can start loading further
     * pages.
     */
    override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) = holder.bind(getItem(position))

    inner class SeriesViewHolder(private val binding: OnDemandItemBinding) : BaseViewHolder(binding.root) {
        // Null for position -1 or for a placeholder whose page has not loaded yet.
        private fun item() = bindingAdapterPosition.takeIf { it != -1 }?.let { getItem(it) }

        init {
            binding.root.setOnFocusChangeListener { v, hasFocus ->
                v.scaleX = if (hasFocus) 1.05f else 1f
                // Copies the scale just set, so both axes always match: 1.05 when focused, 1
                // otherwise.
                v.scaleY = v.scaleX
                // Only gaining focus fires the callback; losing it just shrinks the poster back.
                if (hasFocus) item()?.let { onSeriesClick?.invoke(it) }
            }
            binding.root.setOnClickListener { item()?.let { onSeriesIdClick?.invoke(it) } }
            // Returning true consumes the long press so no click follows.
            binding.root.setOnLongClickListener { item()?.let { onSeriesPlay?.invoke(it) }; true }
        }

        fun bind(series: SeriesResult?) {
            binding.imgPoster.load(series?.coverUrl) {
                // The same drawable covers loading and failure, so a missing poster looks like one
                // still loading.
                placeholder(R.drawable.vertical_poster)
                error(R.drawable.vertical_poster)
                // Requests a 200 by 300 pixel decode, a 2:3 poster ratio, instead of measuring the
                // view.
                size(200, 300)
            }
            // A null series or any status other than "watched" hides the mark.
            binding.imgStatus.visibility = if (series?.status == "watched") View.VISIBLE else View.GONE
        }
    }
}
