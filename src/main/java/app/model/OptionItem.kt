package app.model

/** An action of the options bar: its id and the icon shown for it. */
data class OptionItem(val id: Int, val iconRes: Int)
