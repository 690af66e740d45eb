package app.rows

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRowBinding
import app.common.layoutInflator
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder

/**
 * A vertical list of rows, each a horizontal list with its own child adapter, made once per key by
 * [createAdapter] and kept; all rows share one view pool.
 */
abstract class BaseRowAdapter : ListAdapter<Any, BaseRowAdapter.RowHolder>(ItemDiffCallback()) {
    /**
     * Keyed by row key, so a row keeps its adapter and that adapter's state across rebinds, and no
     * entry is ever removed.
     */
    private val adapters = HashMap<Int, RecyclerView.Adapter<*>>()
    /**
     * Shared by every row's horizontal list so item views are reused across rows.
     */
    val recycledPool = RecyclerView.RecycledViewPool()

    abstract fun createAdapter(key: Int): RecyclerView.Adapter<*>

    fun getAdapterFor(key: Int): RecyclerView.Adapter<*> = adapters.getOrPut(key) { createAdapter(key) }

    /** Moves focus to [itemPosition] of the row [rowPosition]; rows that cannot do it ignore it. */
    open fun dispatchItemFocus(rowPosition: Int, itemPosition: Int) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(ItemRowBinding.inflate(parent.layoutInflator, parent, false))

    class RowHolder(val binding: ItemRowBinding) : BaseViewHolder(binding.root)
}
