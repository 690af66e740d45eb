/*
 * Base fragment for a side menu list shown inside MainFragment, sharing one MainViewModel with
 * that parent. Selection changes from D-pad keys or the list are stored in selectionState and,
 * debounced through childActor, passed to onPositionChanged; item clicks go to selectMenu. Option
 * events from the view model are handled by onActionClicked. The selected position survives view
 * destruction by being written to the arguments bundle in onDestroyView and read back in onStart.
 */
package navigation

import app.common.call
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import chat.ChatFragment
import com.welbera.androidiptv.main.MainFragment
import com.wsmediaq.qd.R
import app.binding.NavigationBinding
import app.di2.ViewModelFactory
import app.common.repeatOnLifecycle
import app.common.configureRowAlignment
import app.common.viewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.withContext
import adapters.MenuAdapter
import app.model.OptionItem
import app.main.MainViewModel
import app.main.PlayerState

abstract class NavigationFragment(
    val factory: ViewModelFactory,
    private val adapter: MenuAdapter
) : Fragment() {

    private val binding by viewBinding(NavigationBinding::bind)
    /**
     * The owner is the parent fragment, so this view model is the same instance the parent and its
     * other children get from the same factory.
     */
    private val viewModelProvider = viewModels<MainViewModel>({ requireParentFragment() }) {
        factory
    }

    private val viewModel: MainViewModel
        get() = viewModelProvider.value

    protected val mainViewModel: MainViewModel
        get() = viewModel

    abstract val selectionState: SelectionState

    // Selection changes are debounced before subclasses are notified
    private val childActor = lifecycleScope.actor<Int>(Dispatchers.Main, Channel.CONFLATED) {
        consumeAsFlow()
            .debounce(250)
            .collectLatest {
                onPositionChanged(it)
            }
    }

    private val isEnabled = true

    /**
     * Runs on the main dispatcher only after 250 ms without a new position; scrolling 0→1→2→3
     * quickly delivers just 3.
     */
    abstract fun onPositionChanged(position: Int)

    override fun onStart() {
        super.onStart()
        // The position saved in arguments by onDestroyView is restored here; -1 means nothing was
        // selected. Without a saved one the menu's own start stays.
        selectionState.position = arguments?.getInt(POSITION, selectionState.position) ?: selectionState.position
    }

    override fun onDestroyView() {
        // The arguments bundle outlives the view, so this is where the selection is kept when the
        // view is destroyed and the fragment instance is reused (once its state is saved, as when a
        // player screen opens over the main screen, arguments can't be replaced: the bundle is kept).
        if (isStateSaved) arguments?.putInt(POSITION, selectionState.position) else arguments = bundleOf(POSITION to selectionState.position)
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding reads its views from this root once it is the fragment's view.
        return NavigationBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copying MainFragment's factory lets ChatFragment, added by class in onActionClicked, be
        // built by it; the cast throws if the parent is any other fragment.
        childFragmentManager.fragmentFactory = (requireParentFragment() as MainFragment).fragmentFactory
        viewModel.setOptions(
            listOf(
                OptionItem(1, R.drawable.ic_update),
                OptionItem(5, R.drawable.ic_message),
                OptionItem(2, R.drawable.ic_exit),
                OptionItem(3, R.drawable.ic_multiscreen),
                OptionItem(4, R.drawable.ic_fullscreen)
            )
        )
        viewModel.optionEvent.observe(viewLifecycleOwner, ::onActionClicked)
        binding.rvMenu.apply {
            adapter = this@NavigationFragment.adapter
            configureRowAlignment(12F)
            // Returning true consumes the key. Up and down are always consumed, so at position 0
            // an UP computes -1, moves nothing and still keeps focus in the list.
            this.setOnKeyInterceptListener {
                if (it.action == KeyEvent.ACTION_DOWN) {
                    when (it.keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            val position = selectedPosition - 1
                            if (position >= 0) setSelectedPositionSmooth(position)
                            true
                        }

                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            val position = selectedPosition + 1
                            // With no adapter the bound is 0, so no move happens.
                            if (position < (this@apply.adapter?.itemCount ?: 0))
                                setSelectedPositionSmooth(position)
                            true
                        }

                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            viewModel.loading.post(true)
                            // Left is not consumed, so after the loading flag is posted the normal
                            // focus search still moves focus out of the list.
                            false
                        }

                        else -> false
                    }
                } else false
            }
            setOnChildSelectedListener { parent, view, position, id ->
                if (selectionState.position != position) {
                    selectionState.position = position
                    childActor.trySend(position)
                }
            }
        }
        selectionState.menus.observe(viewLifecycleOwner) {
            // The callback runs after the new list is applied, so the saved selection is restored
            // only once the items exist.
            adapter.submitList(it) {
                if (selectionState.position != -1) binding.rvMenu.selectedPosition =
                    selectionState.position
            }
        }
        // The clicked adapter position is passed straight to the subclass.
        adapter.setOnItemClickListener { position, _ -> selectMenu(position) }
        // Focus is requested on the main thread each time the view lifecycle reaches STARTED, so
        // the menu takes focus again when the screen returns.
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            withContext(Dispatchers.Main) {
                binding.rvMenu.requestFocus()
            }
        }
    }

    abstract fun selectMenu(selected: Int)

    /**
     * A null option or an id not listed below does nothing.
     */
    open fun onActionClicked(option: OptionItem?) {
        option?.let {
            // These ids match the option ids passed to setOptions in onViewCreated.
            when (it.id) {
                1 -> {
                    viewModel.forceSyncPlaylist()
                    viewModel.forceUpdateEpg()
                    Toast.makeText(requireContext(), "Update Started", Toast.LENGTH_SHORT)
                        .show()
                }

                2 -> {
                    // The reload event is sent before the back press, while this fragment is still
                    // attached.
                    viewModel.reloadEvent.call()
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }

                3 -> {
                    findNavController().navigate(R.id.action_mainFragment_to_multiscreenFragment)
                }

                4 -> {
                    viewModel.setPlayerState(PlayerState.FULLSCREEN)
                }

                // ChatFragment is added with no arguments and no tag, so each click adds another
                // instance.
                5 -> childFragmentManager.beginTransaction()
                    .add(ChatFragment::class.java, null, null)
                    .commit()
            }
        }
    }

    companion object {
        /**
         * Key shared by onDestroyView, which writes the selection, and onStart, which reads it.
         */
        private const val POSITION = "position"
    }
}
