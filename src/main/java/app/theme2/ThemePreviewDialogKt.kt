/*
 * Builds a theme preview dialog and applies the caller's setup block.
 */
package app.theme2

import com.welbera.dataprovider.models.AppTheme

fun createThemePreviewDialog(theme: AppTheme, init: ThemePreviewDialog.()->Unit): ThemePreviewDialog{
    return ThemePreviewDialog(theme).apply(init)
}
