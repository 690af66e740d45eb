package app.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** An entry of a settings row: [descRes] is its description shown on focus, [iconRes] its icon. */
data class SettingsItem(val id: Int, val title: String, val subtitle: String?, @StringRes val descRes: Int, @DrawableRes val iconRes: Int)
