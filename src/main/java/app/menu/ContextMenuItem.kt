package app.menu

import com.welbera.dataprovider.models.Menu

/** An entry of a context menu; one with [subMenus] opens them instead of being reported. */
class ContextMenuItem(
    override val id: Int,
    override val title: String,
    subItems: List<Menu> = emptyList()
) : Menu {
    /**
     * Defaults to no sub-menus, so a plain entry is reported rather than opening anything.
     */
    val subMenus: List<Menu> = subItems

    /**
     * Copies another menu entry, keeping its sub-menus only when that entry is itself a
     * ContextMenuItem.
     */
    constructor(menu: Menu) : this(menu.id, menu.title, (menu as? ContextMenuItem)?.subMenus ?: emptyList())
}
