/*
 * Shows a list of files as image previews: each row inflates a themed image layout and asks Coil
 * to load the file into its image view.
 */
package file.preview

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ThemeImageBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import coil.Coil
import coil.request.ImageRequest
import java.io.File

class FilePreviewAdapter : ListAdapter<File, FilePreviewAdapter.PreviewViewHolder>(ItemDiffCallback()) {

    inner class PreviewViewHolder(private val binding: ThemeImageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The request is enqueued and runs asynchronously; the image appears once loading
         * finishes.
         */
        fun bind(item: File) {
            binding.imgPreview.let { image ->
                Coil.imageLoader(image.context).enqueue(
                    ImageRequest.Builder(image.context)
                        .data(item)
                        .target(image)
                        .build()
                )
            }
        }
    }

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        holder.bind(getItem(position)?: return)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        // attachToParent is false because the RecyclerView adds the row itself.
        return PreviewViewHolder(
            ThemeImageBinding.inflate(parent.layoutInflator, parent, false)
        )
    }
}
