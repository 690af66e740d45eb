package app.models

/** A row of a row list (home sections, settings tabs, event days): [type] picks its content, [rowHeight] its height in px. */
data class DayItem(val id: Int, val title: String, val type: Int = 0, val rowHeight: Int = 0)
