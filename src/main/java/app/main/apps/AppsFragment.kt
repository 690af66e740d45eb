/*
 * Shows apps as a three-column poster grid: focusing a poster fills the details panel and
 * backdrop, and clicking it passes the item to openApp. Once the view exists, the fragment wires
 * both adapter listeners and sets up the grid. It then observes the view model's apps list and
 * asks for a load, so every emitted list replaces the grid contents.
 */
package app.main.apps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.details.DetailsBaseFragment as BaseFragment
import app.details.DetailsViewModel as BaseMediaViewModel
import app.common.Backdrop
import app.common.viewBinding
import app.binding.FragmentGridBinding
import com.welbera.androidiptv.views.DetailsView
import app.details.DetailsViewModel
import app.di2.ViewModelFactory
import app.posters.PosterAdapter
import com.welbera.dataprovider.models.AppItem

class AppsFragment(
    private val adapter: PosterAdapter,
    factory: ViewModelFactory
) : BaseFragment(factory) {

    override val presenter: AppsViewModel by viewModels { factory }

    private val binding by viewBinding(FragmentGridBinding::bind)

    override val detailsView: DetailsView get() = binding.details

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentGridBinding.inflate(inflater, container, false).root

    /**
     * Runs on focus. The backdrop is posted rather than set, so it may be applied later on the
     * main thread, and the app is sent to the presenter tagged as APP content.
     */
    private val onAppClick: (AppItem) -> Unit = { app ->
        viewModel.backdrop.postValue(Backdrop(app.image))
        presenter.sendInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.APP, app))
    }

    private val onAppSelected: (AppItem) -> Unit = { app ->
        openApp(app)
    }

    fun getBaseViewModel(): BaseMediaViewModel = presenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter.focusListener = onAppClick
        adapter.clickListener = onAppSelected
        binding.rvContent.setNumColumns(3)

        binding.rvContent.setAdapter(adapter)
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed. Each new list
        // moves the selection back to the first poster, so a reload resets the position.
        presenter.apps.observe(viewLifecycleOwner) { list ->
            adapter.submitList(list)
            adapter.selectAt(0)
        }
        // Called on every onViewCreated, so returning to this screen fetches the list again.
        presenter.loadApps()
    }
}
