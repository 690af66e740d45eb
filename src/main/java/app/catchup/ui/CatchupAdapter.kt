/*
 * Shows a list of Catchup items as rows with a title, and passes each row's click and focus to
 * callbacks the caller sets. ListAdapter diffs submitted lists with ItemDiffCallback. Each holder
 * installs its listeners once, when it is created. When an event arrives, the holder looks up the
 * item at its current adapter position, so a recycled row reports the item it shows now.
 */
package app.catchup.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProgramItemBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import com.welbera.dataprovider.models.Catchup

class CatchupAdapter : ListAdapter<Catchup, CatchupAdapter.CatchupViewHolder>(ItemDiffCallback()) {
    /**
     * Receives the item whose row gains focus. While null, focus only scales the row.
     */
    var onFocusChangeListener: ((Catchup) -> Unit)? = null
    var onClickListener: ((Catchup) -> Unit)? = null

    override fun onBindViewHolder(holder: CatchupViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatchupViewHolder {
        val binding = ProgramItemBinding.inflate(parent.layoutInflator, parent, false)
        return CatchupViewHolder(binding)
    }

    inner class CatchupViewHolder(private val binding: ProgramItemBinding) :
        BaseViewHolder(binding.root) {
        init {
            with(binding.root) {
                setOnClickListener { v ->
                    // A row with no position (being removed or rebound) ignores the click.
                    if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    getItem(bindingAdapterPosition)?.also {
                        onClickListener?.invoke(it)
                    }
                }

                setOnFocusChangeListener { v, hasFocus ->
                    //Focus on item
                    if (hasFocus) {
                        // A focused row grows by 5% on each axis, and losing focus sets it back to
                        // 1.0.
                        v.scaleX = 1.05f
                        v.scaleY = 1.05f
                        // Qualified because inside with(binding.root) a bare onFocusChangeListener
                        // would resolve to the View's own listener property, not the adapter's
                        // callback.
                        this@CatchupAdapter.onFocusChangeListener?.invoke(getItem(bindingAdapterPosition))
                    } else {
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                    }
                }
            }
        }

        fun bind(catchup: Catchup) = with(binding) {
            title.text = catchup.title
        }
    }
}
