/*
 * Settings screen that turns SettingsViewModel's tabs and menus into rows and dispatches item
 * clicks by item id. Tabs are submitted once per view, then refresh fills each tab's row by key.
 * The same refresh runs again from a lifecycle callback on the child fragment manager, where every
 * dialog from here is shown. Choice menus map a picked index back to the list they showed, and the
 * logout state ends in an app restart.
 */
package settingsui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.accountinfo.AccountInfoDialog
import app.binding.FragmentSettingsBinding
import app.common.viewBinding
import app.data.converters.ThemeDefaults
import app.di2.ViewModelFactory
import app.main.MainViewModel
import app.dialog.ContextMenuFragment
import app.menu.ContextMenuItem
import app.models.SettingsItem
import app.options.DecoderType
import app.options.GuideTextSize
import app.options.TimeFormat
import app.pin.RemovePinFragment
import app.pin2.SetPinFragment
import app.rows.RowAdapter
import app.speedtest.SpeedTestDialogFragment
import filepicker.FileAdapter
import filepicker.FilePickerFragment
import garmelio.GarmeLioFragment
import garmelio.ParentalCategoryAdapter
import settings.SettingsViewModel
import settings.SettingsViewModel.PlayerGroup
import ui.pin.UpdatePinDialogFragment

/**
 * The settings screen: one row per tab (General, Account, Parental Control, Player, Recording) of
 * SettingsViewModel's items; the focused item's description shows below. Rows are rebuilt whenever
 * a dialog opened from here closes, so PIN, player and path changes show at once.
 */
class SettingsFragment(private val factory: ViewModelFactory, private val adapter: RowAdapter) : Fragment() {

    private val binding by viewBinding(FragmentSettingsBinding::bind)
    private val viewModel: SettingsViewModel by viewModels { factory }
    // Shared with MainFragment, which hosts this screen in its content pane.
    private val mainViewModel: MainViewModel by viewModels({ requireParentFragment() }) { factory }

    /**
     * This fires for any fragment whose view is destroyed in childFragmentManager, dialog or not,
     * so every dismissal reloads the rows.
     */
    private val dialogClosed = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) = refresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentSettingsBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.setOnFocusCallback { _, item -> binding.txtDescription.setText(item.descRes) }
        adapter.setOnClickCallback { _, item -> onItemClick(item) }
        binding.rvRows.adapter = adapter
        // A tab's id is also its row type, so each tab keeps its own item list.
        adapter.submitList(viewModel.tabs().map { it.copy(type = it.id) })
        // Fills the rows at once; later refreshes come only from dialogClosed.
        refresh()
        // Passing false limits the callback to this manager's direct children, so fragments nested
        // inside a dialog do not trigger refresh.
        childFragmentManager.registerFragmentLifecycleCallbacks(dialogClosed, false)
        viewModel.clearCacheState.observe(viewLifecycleOwner) { toast("Cache cleared") }
        viewModel.logoutState.observe(viewLifecycleOwner) { restartApp() }
    }

    override fun onDestroyView() {
        // The callback is unregistered before super so that no dismissal during teardown calls
        // refresh, and refresh also returns early without a view.
        childFragmentManager.unregisterFragmentLifecycleCallbacks(dialogClosed)
        super.onDestroyView()
    }

    private fun refresh() {
        if (view == null) return
        // Row keys are tab ids: 1 general, 2 account, 4 parental, 3 player and 5 recording. Each
        // call replaces one row's items independently, so the order does not matter.
        adapter.setRowItems(1, viewModel.generalMenu())
        adapter.setRowItems(2, viewModel.accountMenu())
        adapter.setRowItems(4, viewModel.parentalMenu())
        adapter.setRowItems(3, viewModel.playerMenu())
        adapter.setRowItems(5, viewModel.recordingMenu())
    }

    private fun onItemClick(item: SettingsItem) {
        // Item ids, not positions, choose the action; an id that matches no branch and is absent
        // from PLAYER_GROUPS does nothing.
        when (item.id) {
            // Confirming the account dialog logs out, which later fires logoutState and so
            // restartApp.
            4 -> AccountInfoDialog.Builder(childFragmentManager).setUser(viewModel.getUser())
                .onPrimaryAction { viewModel.logout() }.show()
            5 -> {
                mainViewModel.forceUpdateEpg()
                toast("Updating EPG")
            }
            // The picked index goes back into values(), so label i sets constant i; for example,
            // the second label passes TimeFormat.values()[1].
            3 -> choose(item.title, TimeFormat.values().map { it.label }) { viewModel.setTimeFormat(TimeFormat.values()[it]) }
            18 -> choose(item.title, GuideTextSize.values().map { it.label }) { viewModel.setTextSize(GuideTextSize.values()[it]) }
            2 -> choose(item.title, DecoderType.values().map { it.name }) { viewModel.setDecoder(DecoderType.values()[it]) }
            20 -> show(SpeedTestDialogFragment(factory))
            13 -> {
                viewModel.resetTheme()
                requireActivity().recreate()
            }
            19 -> viewModel.clearCache()
            // One item toggles: it opens RemovePinFragment when a parental PIN exists and
            // SetPinFragment when there is none.
            6 -> show(if (viewModel.hasParentalPin()) RemovePinFragment(factory) else SetPinFragment(factory))
            7 -> show(UpdatePinDialogFragment(factory))
            // Items 8 and 9 share one fragment, told apart by the "type" argument: 0 for item 8
            // and 1 for item 9.
            8, 9 -> show(GarmeLioFragment(factory, ParentalCategoryAdapter()).apply {
                arguments = bundleOf("type" to if (item.id == 8) 0 else 1)
            })
            10 -> show(FilePickerFragment(factory, FileAdapter()))
            else -> PLAYER_GROUPS[item.id]?.let { group ->
                val players = viewModel.playerItems.ifEmpty { listOf(ThemeDefaults.defaultPlayer()) }
                // The list shown is the one picked from, so index i sets players[i]; with no
                // player items only the default is offered, so index 0 sets it.
                choose(item.title, players.map { it.name }) { viewModel.setPlayerItem(group, players[it]) }
            }
        }
    }

    /** Lists [options] in a context menu; a pick reports its index. */
    private fun choose(title: String, options: List<String>, picked: (Int) -> Unit) = show(ContextMenuFragment().apply {
        this.title = title
        submitItems(options.mapIndexed { index, name -> ContextMenuItem(index, name) })
        // Dismissing after the pick destroys the menu's view in childFragmentManager, which
        // triggers refresh.
        menuClickListener = { menu ->
            picked(menu.id)
            dismiss()
        }
    })

    private fun show(dialog: androidx.fragment.app.DialogFragment) = dialog.show(childFragmentManager, null)

    private fun toast(text: String) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

    /** After logout the app starts again from its launcher, which leads to the login screen. */
    private fun restartApp() {
        val context = requireContext()
        // With no launch intent nothing is started, but the activity is still finished.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            // These flags start the launcher activity in a task cleared of its old activities.
            startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        requireActivity().finish()
    }

    companion object {
        private val PLAYER_GROUPS = mapOf(
            1 to PlayerGroup.LIVE, 14 to PlayerGroup.MOVIES, 15 to PlayerGroup.SERIES,
            16 to PlayerGroup.CATCHUP, 17 to PlayerGroup.RECORDING
        )
    }
}
