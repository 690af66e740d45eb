/*
 * Shows episodes as cover, title and watched mark, and routes focus, click and long press on a row
 * to three optional callbacks that the owner sets. New lists pass through setItems to the
 * ListAdapter diff with ItemDiffCallback. Each handler looks up the row's episode when the event
 * fires, not when it was bound, so events follow the list after it shifts.
 */
package adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.binding.EpisodeItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import coil.load
import com.welbera.dataprovider.models.Episode

/**
 * The episodes of one season: focus sends the episode to the details pane, click opens its menu,
 * a long press plays it.
 */
class EpisodesAdapter : ListAdapter<Episode, EpisodesAdapter.EpisodeViewHolder>(ItemDiffCallback()) {
    /**
     * Invoked when a row gains focus, despite its name; null until setOnEpisodeClickListener is
     * called.
     */
    private var onClick: ((Episode) -> Unit)? = null
    private var onPlay: ((Episode) -> Unit)? = null
    /**
     * Invoked on a plain click.
     */
    private var onDetails: ((Episode) -> Unit)? = null

    /**
     * submitList diffs off the main thread; the old list stays shown until the result is applied.
     */
    fun setItems(items: List<Episode>) = submitList(items)
    fun setOnEpisodeClickListener(listener: (Episode) -> Unit) { onClick = listener }
    fun setOnEpisodePlayListener(listener: (Episode) -> Unit) { onPlay = listener }
    fun setOnEpisodeDetailsListener(listener: (Episode) -> Unit) { onDetails = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        EpisodeViewHolder(EpisodeItemBinding.inflate(parent.layoutInflator, parent, false))

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) = holder.bind(getItem(position))

    inner class EpisodeViewHolder(private val binding: EpisodeItemBinding) : BaseViewHolder(binding.root) {
        // Null while the holder has no adapter position (-1, as during removal), so an event on a
        // leaving row reaches no callback.
        private fun item() = bindingAdapterPosition.takeIf { it != -1 }?.let { getItem(it) }

        init {
            // Only gaining focus fires; losing focus does nothing.
            binding.root.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) item()?.let { onClick?.invoke(it) } }
            binding.root.setOnClickListener { item()?.let { onDetails?.invoke(it) } }
            // Returning true consumes the long press, so no click follows it.
            binding.root.setOnLongClickListener { item()?.let { onPlay?.invoke(it) }; true }
        }

        fun bind(episode: Episode) {
            binding.txtTitle.text = episode.title
            binding.imgCover.load(episode.info?.cover)
            // Only the exact string "watched" shows the mark; any other status, null included,
            // hides it, which also clears a recycled row.
            binding.imgStatus.visibility = if (episode.status == "watched") View.VISIBLE else View.GONE
        }
    }
}
