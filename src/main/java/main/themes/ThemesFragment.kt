/*
 * Shows themes in a three-column grid. The fragment observes the ThemesViewModel theme list, hands
 * it to the adapter and focuses the first item. Focusing a theme sets the backdrop and sends its
 * info to the details pane. Clicking a theme opens a preview dialog whose Install stores the
 * manifest and recreates the activity.
 */
package main.themes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentGridBinding
import app.common.viewBinding
import com.welbera.androidiptv.views.DetailsView
import androidx.fragment.app.viewModels
import app.details.DetailsBaseFragment as BaseFragment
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

    /**
     * Built by the same factory that is passed to the base fragment.
     */
    override val presenter : ThemesViewModel by viewModels { factory }

    private val binding by viewBinding(FragmentGridBinding::bind)

    /**
     * Reads through binding, so it is usable only while the view exists.
     */
    override val detailsView: DetailsView get() = binding.details

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentGridBinding.inflate(inflater, container, false).root

    /**
     * Two steps run on each focus change: the backdrop switches to the theme's background, and its
     * info reaches infoState, which fills the details pane.
     */
    private val onThemeSelected: (AppTheme) -> Unit = {
        viewModel.backdrop.value = Backdrop(it.background)
        presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.THEME, it))
    }

    private val onThemeClicked: (AppTheme) -> Unit = {
        applyTheme(it)
    }


    /**
     * Selecting index 0 right after submitting fills the details pane without waiting for user
     * focus.
     */
    private fun updateGrid(themes : List<AppTheme>) {
        adapter.submitList(themes)
        adapter.dispatchItemSelected(0)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The focused theme's name goes to the details pane (observed before the base's, as an event
        // reaches only the first observer).
        presenter.infoState.observe(viewLifecycleOwner) { theme ->
            if (theme is AppTheme) { detailsView.clear(); detailsView.setLine1(theme.name) }
        }
        super.onViewCreated(view, savedInstanceState)

        // Listeners are set before the adapter is attached, so the first dispatched selection
        // already reaches onThemeSelected.
        adapter.focusListener = onThemeSelected
        adapter.clickListener = onThemeClicked

        binding.apply {
            rvContent.setNumColumns(3)
            rvContent.adapter = adapter
        }
        // Observed before loadThemes is called, so the loaded list reaches the grid.
        presenter.themes.observe(viewLifecycleOwner, {
            updateGrid(it)
        })
        presenter.loadThemes()
    }

    /**
     * Exposes presenter typed as its DetailsViewModel base.
     */
    fun getMediaViewModel(): DetailsViewModel = presenter

    /** Opens the theme's preview; Install saves its manifest as the selected theme and redraws the app in it. */
    private fun applyTheme(theme: AppTheme) = createThemePreviewDialog(theme) {
        setManifestListener { manifest ->
            presenter.selectTheme(manifest)
            dismiss()
            // Recreating the activity rebuilds every screen, so they redraw with the newly
            // selected theme.
            requireActivity().recreate()
        }
        setDismissListener { it.dismiss() }
    }.show(childFragmentManager, null)
}
