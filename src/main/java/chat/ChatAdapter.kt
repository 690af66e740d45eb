/*
 * A ListAdapter that diffs messages with ItemDiffCallback and reuses the programme item layout for
 * each row. A bound row shows the message's content in the title view.
 */
package chat

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.binding.ProgramItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import com.welbera.dataprovider.models.Message

/** One row per message, showing its text; a click reports the message. */
class ChatAdapter : ListAdapter<Message, ChatAdapter.MessageViewHolder>(ItemDiffCallback()) {
    /**
     * The listener is read at click time, so setting it after binding still applies; while it is
     * null, clicks do nothing.
     */
    var onClickListener: ((Message) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageViewHolder(ProgramItemBinding.inflate(parent.layoutInflator, parent, false))

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = getItem(position)
        holder.binding.title.text = message.content
        // The click listener is reset on each bind, so a recycled row reports the message it now
        // shows.
        holder.binding.root.setOnClickListener { onClickListener?.invoke(message) }
    }

    class MessageViewHolder(val binding: ProgramItemBinding) : BaseViewHolder(binding.root)
}
