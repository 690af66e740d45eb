package main.themes

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.details.DetailsBaseFragment as BaseFragment
import app.details.DetailsViewModel as BaseMediaViewModel
import app.common.Backdrop
import app.details.DetailsViewModel
import app.di2.ViewModelFactory
import app.theme.ui.ThemeAdapter
import app.theme2.createThemePreviewDialog
import com.welbera.dataprovider.models.AppTheme

class ThemesFragment (
    private val adapter : ThemeAdapter,
    factory: ViewModelFactory
) : BaseFragment(factory) {

    val viewModel : ThemesViewModel by viewModels { factory }

    private val onThemeSelected: (AppTheme) -> Unit = {
        mainViewModel.dialogEvent.value = Backdrop(it.background)
        viewModel.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.THEME, it))
    }

    private val onThemeClicked: (AppTheme) -> Unit = {
        applyTheme(it)
    }


    /**
     * Replaces the grid contents and marks the first theme as selected. If the adapter passes that
     * selection on to the focus listener, the backdrop and info panel show the first theme before
     * the user moves focus.
     */
    private fun updateGrid(themes : List<AppTheme>) {
        adapter.submitList(themes)
        adapter.dispatchItemSelected(0)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Focus only previews a theme (backdrop plus details); clicking is what applies it.
        adapter.focusListener = onThemeSelected
        adapter.clickListener = onThemeClicked

        binding.apply {
            // Themes are shown as a three-column grid.
            rvContent.setNumColumns(3)
            rvContent.adapter = adapter
        }
        // The observer is registered before loadThemes() so the loaded list reaches updateGrid. It
        // is tied to the view lifecycle so it is removed when the view is destroyed.
        viewModel.themes.observe(viewLifecycleOwner, {
            updateGrid(it)
        })
        viewModel.loadThemes()
    }

    override val presenter: BaseMediaViewModel get() = viewModel

    /** Opens the theme's preview; Install saves its manifest as the selected theme and redraws the app in it. */
    private fun applyTheme(theme: AppTheme) = createThemePreviewDialog(theme) {
        setManifestListener { manifest ->
            viewModel.selectTheme(manifest)
            dismiss()
            requireActivity().recreate()
        }
        setDismissListener { it.dismiss() }
    }.show(childFragmentManager, null)
}
