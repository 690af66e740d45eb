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
import com.welbera.dataprovider.models.AppTheme

class ThemesFragment (
    private val adapter : ThemeAdapter,
    factory: ViewModelFactory
) : BaseFragment(factory) {

    override val viewModel : ThemesViewModel by viewModels { factory }

    private val onThemeSelected: (AppTheme) -> Unit = {
        sharedViewModel().backdrop.value = Backdrop(it.background)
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
        adapter.setFocusListener(onThemeSelected)
        adapter.setClickListener(onThemeClicked)

        binding().apply {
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

    override fun getMediaViewModel(): BaseMediaViewModel = viewModel
}
