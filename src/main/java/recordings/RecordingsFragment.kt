/*
 * Keeps a RecordingViewModel scoped to itself and reads a MainViewModel scoped to its parent
 * fragment. onCreateView inflates the layout, and onViewCreated hooks the injected adapter to the
 * paged list.
 */
package recordings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.binding.FragmentRecordingsBinding
import app.common.tryPlayInPackage
import app.common.viewBinding
import app.di2.ViewModelFactory
import app.dialog.AlertDialogFragment
import app.main.MainViewModel
import app.main.PlaybackDirections
import app.recordings.RecordingAdapter
import com.welbera.recording.db.Recording

/**
 * The Recordings section: the finished recordings; a click plays one in the local player (or the
 * recording player set in the settings), a long click offers to delete it.
 */
class RecordingsFragment(
    factory: ViewModelFactory,
    private val adapter: RecordingAdapter
) : Fragment() {

    private val binding by viewBinding(FragmentRecordingsBinding::bind)
    private val viewModel: RecordingViewModel by viewModels { factory }
    /**
     * Scoped to the parent fragment, so it is the parent's MainViewModel instance, and
     * requireParentFragment throws if this fragment has no parent.
     */
    private val mainViewModel: MainViewModel by viewModels({ requireParentFragment() }) { factory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentRecordingsBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The handlers are set again on every view creation because the injected adapter lives as
        // long as the fragment, not the view.
        adapter.onItemClick = ::play
        adapter.onItemLongClick = ::confirmDelete
        binding.rvRecordings.adapter = adapter
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view never gets two observers.
        viewModel.recordings.observe(viewLifecycleOwner) { adapter.submitList(it) }
    }

    private fun play(recording: Recording) {
        val player = mainViewModel.recordingPlayerItem.packageName
        if (player.isBlank()) findNavController().navigate(PlaybackDirections.toPlayer(recording.path))
        else requireContext().tryPlayInPackage("file://${recording.path}", player)
    }

    private fun confirmDelete(recording: Recording) {
        // The dialog lives in childFragmentManager, and a null title shows as empty. Only Delete
        // calls viewModel.delete, and it does so before dismissing.
        AlertDialogFragment.Builder(childFragmentManager)
            .setTitle(recording.title ?: "")
            .setMessage("Delete this recording?")
            .setButton1("Delete") { dialog, _ -> viewModel.delete(recording); dialog.dismiss() }
            .setButton2("Cancel") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
