/*
 * Provides a new ThemeAdapter on each get().
 */
package themeslist

import app.theme.ui.ThemeAdapter
import javax.inject.Provider

object ThemesListModule { @JvmStatic fun create() = Provider { ThemeAdapter() } }
