/*
 * Builds rows of settings items, one inner ItemAdapter per row type, and hands its focus and click
 * callbacks to each adapter when that adapter is created.
 */
package app.rows

import app.rows.BaseRowAdapter
import app.models.DayItem
import app.models.SettingsItem as Item

class RowAdapter : BaseRowAdapter() {
    private var focusCallback: ((Int, Item) -> Unit)? = null
    private var clickCallback: ((Int, Item) -> Unit)? = null

    fun setOnFocusCallback(callback: ((Int, Item) -> Unit)?) {
        focusCallback = callback
    }

    fun setOnClickCallback(callback: ((Int, Item) -> Unit)?) {
        clickCallback = callback
    }

    fun setRowItems(type: Int, data: List<Item>) {
        when (val adapter = getAdapterFor(type)) {
            is ItemAdapter -> adapter.submitList(data)
            else -> Unit
        }
    }

    /**
     * The callbacks are copied into the new adapter at this point, so set them on RowAdapter
     * before rows are created; later setter calls do not reach existing adapters.
     */
    override fun createAdapter(viewType: Int): ItemAdapter {
        return ItemAdapter().apply {
            setOnFocusCallback(this@RowAdapter.focusCallback)
            setOnClickCallback(this@RowAdapter.clickCallback)
        }
    }

    override fun onBindViewHolder(
        holder: BaseRowAdapter.RowHolder,
        position: Int
    ) {
        // Rows whose item is not a DayItem are left unbound. For the rest, the row's list shares
        // recycledPool and shows the adapter for its type.
        val item = getItem(position) as? DayItem ?: return
        with(holder.binding) {
            rowTitle.text = item.title
            rowContent.setRecycledViewPool(recycledPool)
            val adapter = getAdapterFor(item.type)

            rowContent.apply {
                setLoopable(true)
                setAdapter(adapter)
                setWindowAlignment(0)
                setWindowAlignmentOffsetPercent(14f)
                setWindowAlignmentPreferKeyLineOverLowEdge(true)
            }
        }
    }
}
