package app.main.apps

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.details.DetailsBaseFragment as BaseFragment
import app.details.DetailsViewModel as BaseMediaViewModel
import app.common.Backdrop
import app.details.DetailsViewModel
import app.di2.ViewModelFactory
import app.posters.PosterAdapter
import com.welbera.dataprovider.models.AppItem

class AppsFragment(
    private val adapter: PosterAdapter,
    factory: ViewModelFactory
) : BaseFragment(factory) {

    override val viewModel: AppsViewModel by viewModels { factory }

    private val onAppClick: (AppItem) -> Unit = { app ->
        mainViewModel.backdrop.postValue(Backdrop(app.image))
        viewModel.showInfo(DetailsViewModel.InfoData(DetailsViewModel.ContentType.APP, app))
    }

    private val onAppSelected: (AppItem) -> Unit = { app ->
        openItem(app)
    }

    override fun getBaseViewModel(): BaseMediaViewModel = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = requireBinding()

        // Moving focus onto an app only updates the backdrop and the info panel; opening it is
        // left to the click listener.
        adapter.setFocusListener(onAppClick)
        adapter.setClickListener(onAppSelected)
        // Apps are laid out as a grid three columns wide.
        binding.rvContent.setNumColumns(3)

        binding.rvContent.setAdapter(adapter)
        viewModel.apps.observe(viewLifecycleOwner) { list ->
            adapter.submitList(list)
            // Each new list resets the selection to the first item, so focus restarts at the top
            // after every load.
            adapter.selectAt(0)
        }
        // This runs on every view creation, so returning to the fragment fetches the apps again.
        viewModel.loadApps()
    }
}
