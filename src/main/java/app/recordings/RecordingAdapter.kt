/*
 * Lists paged recordings, each row showing a title and an image loaded from the recording's path,
 * and passes click, long-click and focus events to callbacks the caller sets. Unlike a holder that
 * looks up its item when an event happens, bind replaces all three listeners on every bind. Each
 * listener therefore acts on the item captured at that moment.
 */
package app.recordings

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import app.binding.RecordingItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import coil.load
import com.welbera.recording.db.Recording

class RecordingAdapter :
    PagedListAdapter<Recording, RecordingAdapter.RecordingViewHolder>(ItemDiffCallback()) {

    var onItemClick: ((Recording) -> Unit)? = null
    var onItemLongClick: ((Recording) -> Unit)? = null
    var onItemFocus: ((Recording) -> Unit)? = null

    override fun onBindViewHolder(holder: RecordingViewHolder, position: Int) {
        // Null placeholders are bound too: the row is cleared and its listeners do nothing.
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordingViewHolder {
        val binding = RecordingItemBinding.inflate(parent.layoutInflator, parent, false)
        return RecordingViewHolder(binding)
    }

    inner class RecordingViewHolder(private val binding: RecordingItemBinding) :
        BaseViewHolder(binding.root) {

        fun bind(item: Recording?): Unit = with(binding) {

            root.apply {
                setOnClickListener {
                    item?.let { onItemClick?.invoke(it) }
                }
                setOnLongClickListener {
                    item?.let { onItemLongClick?.invoke(it) }
                    // Returning true consumes the long press, so a normal click is not also
                    // delivered after it.
                    return@setOnLongClickListener true
                }
                // Only gaining focus is reported; losing focus is ignored.
                setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        item?.let { onItemFocus?.invoke(it) }
                    }
                }
            }
            title.text = item?.title
            imgIcon.load(item?.path)
        }
    }
}
