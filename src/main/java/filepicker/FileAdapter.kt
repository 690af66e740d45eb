/*
 * Lists files in a RecyclerView, with each row showing the file's name. Taps and long presses go
 * to callbacks that the owner assigns, and ListAdapter diffing applies list updates.
 */
package filepicker

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.binding.FileItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import java.io.File

class FileAdapter : ListAdapter<File, FileAdapter.FileViewHolder>(ItemDiffCallback<File>()) {

	var onItemClick: ((File) -> Unit)? = null
	var onItemLongClick: ((File) -> Unit)? = null
		private set

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
		FileViewHolder(FileItemBinding.inflate(parent.layoutInflator, parent, false))

	override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
		getItem(position)?.let(holder::bind)
	}

	inner class FileViewHolder(private val binding: FileItemBinding) : BaseViewHolder(binding.root) {

		fun bind(item: File) {
			binding.root.apply {
				// The callback is read at click time, so a callback assigned after binding still
				// fires.
				setOnClickListener { onItemClick?.invoke(item) }
				setOnLongClickListener {
					onItemLongClick?.invoke(item)
					// Returning true marks the long press as handled, even when no callback is
					// set.
					true
				}
			}
			with(binding) {
				title.text = item.name
			}
		}
	}
}
