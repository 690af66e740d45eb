package file.preview

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ThemeImageBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import j2.h_2
import java.io.File
import y1.a_2

class FilePreviewAdapter : ListAdapter<File, FilePreviewAdapter.PreviewViewHolder>(ItemDiffCallback()) {

    inner class PreviewViewHolder(private val binding: ThemeImageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: File) {
            binding.imgPreview.let { image ->
                a_2.a(image.context).a(
                    h_2.a_2(image.context)
                        .d(item)
                        .q(image)
                        .a()
                )
            }
        }
    }

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        holder.bind(getItem(position)?: return)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        return PreviewViewHolder(
            ThemeImageBinding.inflate(parent.layoutInflator, parent, false)
        )
    }
}
