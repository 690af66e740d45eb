/*
 * Shows a single-column list of menus in a dialog and reports the chosen leaf menu through
 * menuClickListener. Callers set title, the listener and the items through setMenus or
 * submitItems. The lazily created adapter holds the items until onViewCreated attaches it to the
 * grid. Choosing an entry that has sub-menus opens another instance of this fragment in the child
 * fragment manager, and that instance's listener forwards to this one, so a leaf chosen at any
 * depth reaches the outermost listener. Entries with sub-menus show a tinted arrow.
 */
package app.dialog

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.ImageViewCompat
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.ListAdapter
import app.binding.ContextMenuDialogBinding
import app.binding.MenuItemBinding
import app.common.getThemeColor
import app.common.invisible
import app.common.layoutInflator
import app.common.viewBinding
import app.common.visible
import app.diff.ItemDiffCallback
import app.main.BaseViewHolder
import app.menu.ContextMenuItem
import com.welbera.dataprovider.models.Menu
import com.wsmediaq.qd.R

class ContextMenuFragment : BaseDialogFragment() {

    private val binding by viewBinding(ContextMenuDialogBinding::bind)
    var title = ""
    var menuClickListener: ((Menu) -> Unit)? = null

    /**
     * ListAdapter diffs each submitted list with ItemDiffCallback, so only rows that changed are
     * rebound.
     */
    class MenuAdapter : ListAdapter<ContextMenuItem, MenuAdapter.MenuViewHolder>(ItemDiffCallback()) {

        var itemClickListener: ((ContextMenuItem) -> Unit)? = null

        inner class MenuViewHolder(private val binding: MenuItemBinding) :
            BaseViewHolder(binding.root) {

            init {
                binding.root.setOnClickListener {
                    // bindingAdapterPosition is read at click time, so the item passed on is the
                    // one currently bound to this row, not the one bound when the holder was
                    // created.
                    itemClickListener?.invoke(getItem(bindingAdapterPosition))
                }
            }

            fun bind(item: ContextMenuItem) {
                binding.titleView.text = item.title
                if (!item.subMenus.isEmpty()) {
                    binding.imgArrow.visible()
                    binding.root.context.run {
                        ImageViewCompat.setImageTintList(
                            binding.imgArrow,
                            ColorStateList.valueOf(getThemeColor(R.color.primary_text)),
                        )
                    }
                } else {
                    // invisible rather than gone keeps the arrow's space, so a row lays out the
                    // same with or without sub-menus.
                    binding.imgArrow.invisible()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
            return MenuViewHolder(
                MenuItemBinding.inflate(
                    parent.layoutInflator,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
            getItem(position)?.let { item ->
                holder.bind(item)
            }
        }
    }

    /**
     * Lazy and independent of the view, so setMenus can fill it before the dialog is shown.
     */
    private val adapter by lazy { MenuAdapter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            adapter.itemClickListener = { contextMenu ->
                if (contextMenu.subMenus.isEmpty()) {
                    // The ContextMenuItem is passed where a Menu is expected, so ContextMenuItem
                    // is a Menu subtype.
                    menuClickListener?.invoke(contextMenu)
                } else {
                    ContextMenuFragment()
                        .apply {
                            // The nested fragment gets its items and title before show, so its own
                            // onViewCreated finds them already set.
                            setMenus(contextMenu.subMenus.toList())
                            title = contextMenu.title
                            menuClickListener = { subMenu ->
                                this@ContextMenuFragment.menuClickListener?.invoke(subMenu)
                            }
                        }
                        .show(childFragmentManager, null)
                }
            }
            titleView.text = title
            itemsList.apply {
                setNumColumns(1)
                setAdapter(this@ContextMenuFragment.adapter)
                // With no-edge alignment, the focused row is kept 40% down the grid even at the
                // first and last rows, instead of the list snapping to its edges.
                windowAlignment = VerticalGridView.WINDOW_ALIGN_NO_EDGE
                windowAlignmentOffsetPercent = 40f
            }
        }
    }

    fun setMenus(value: List<Menu>) {
        submitItems(value.map { ContextMenuItem(it) }.toList())
    }

    fun submitItems(value: List<ContextMenuItem>) {
        adapter.submitList(value)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ContextMenuDialogBinding.inflate(inflater, container, false).root
    }
}
