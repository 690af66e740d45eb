/*
 * Two-level adapter for the sports screen: each outer row from BaseRowAdapter binds a child
 * EventAdapter looked up by its day's id. Events reach a row through setEvents under that same
 * key, and every event card reports focus and clicks through the two listener fields, which the
 * host sets. The holders are inner classes and read those fields only when an event fires, so
 * listeners set after binding still apply.
 */
package sports

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.binding.CarouselItemBinding
import app.common.configureRowAlignment
import app.common.layoutInflator
import app.data.converters.DateFormatter
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import app.models.DayItem
import app.rows.BaseRowAdapter
import coil.load
import com.welbera.dataprovider.models.SportsEvent

/** The sports screen's rows: one per day (a [DayItem]), each the list of that day's events. */
class SportsAdapter : BaseRowAdapter() {
    var focusListener: ((SportsEvent) -> Unit)? = null
    var clickListener: ((SportsEvent) -> Unit)? = null

    override fun createAdapter(key: Int) = EventAdapter()

    /**
     * The cast holds because createAdapter returns only EventAdapter here.
     */
    fun setEvents(day: Int, events: List<SportsEvent>) = (getAdapterFor(day) as EventAdapter).submitList(events)

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // Rows that are not DayItems are left unbound.
        val item = getItem(position) as? DayItem ?: return
        holder.binding.rowTitle.text = item.title
        holder.binding.rowContent.apply {
            // Every row draws its card views from the pool held by BaseRowAdapter.
            setRecycledViewPool(recycledPool)
            adapter = getAdapterFor(item.id)
            configureRowAlignment()
        }
    }

    inner class EventAdapter : ListAdapter<SportsEvent, EventHolder>(ItemDiffCallback()) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            EventHolder(CarouselItemBinding.inflate(parent.layoutInflator, parent, false))

        override fun onBindViewHolder(holder: EventHolder, position: Int) = holder.bind(getItem(position))
    }

    inner class EventHolder(private val binding: CarouselItemBinding) : BaseViewHolder(binding.root) {
        fun bind(event: SportsEvent) {
            // Only gaining focus reports the event.
            binding.root.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) focusListener?.invoke(event) }
            binding.root.setOnClickListener { clickListener?.invoke(event) }
            binding.imgPoster.load(event.channel?.iconUrl)
            binding.txtMovieTitle.text = "${DateFormatter.formatTime(event.startTime, "HH:mm")}  ${event.title}"
        }
    }
}
