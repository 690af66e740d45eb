package com.welbera.androidiptv.main

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import activity.ActivityViewModel
import app.base.BaseFragment
import app.binding.FragmentMainBinding
import app.common.getFragmentAppComponent
import app.common.viewBinding
import app.di2.CustomFragmentFactory
import app.main.OptionAdapter
import app.main.MainViewModel
import app.main.PlayerState
import app.media.MediaPlayer
import coil.load
import com.welbera.dataprovider.models.Channel
import com.welbera.androidiptv.main.home.HomeFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mainmenu.MenuFragment
import media.PlaybackRequest
import navigation.Navigation
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The main screen: the side menu, the content pane and the live preview player with the options bar
 * above them. The menus post a [Navigation] on MainViewModel.navigationEvent and the panes are
 * swapped by class through the graph's [fragmentFactory]; the player plays MainViewModel's current
 * channel in the preview box or over the whole screen.
 */
class MainFragment : BaseFragment() {
    lateinit var mediaPlayer: MediaPlayer
    lateinit var fragmentFactory: CustomFragmentFactory
    lateinit var optionAdapter: OptionAdapter

    private val binding by viewBinding(FragmentMainBinding::bind)
    private val viewModel: MainViewModel by viewModels { factory }
    private var previewParams: ViewGroup.LayoutParams? = null
    private var playing: Channel? = null

    override fun onAttach(context: Context) {
        // Must come first: fragmentFactory, mediaPlayer and optionAdapter are read below and in
        // onViewCreated.
        getFragmentAppComponent().mainSubcomponentBuilder().build().inject(this)
        // Set before the child fragments are restored, so they are rebuilt through the graph.
        childFragmentManager.fragmentFactory = fragmentFactory
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentMainBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only when the menu pane is empty, i.e. a first start. After a restore, the children are
        // already back, so the panes are not rebuilt and the syncs do not run again.
        if (childFragmentManager.findFragmentById(binding.menuContainer.id) == null) {
            show(Navigation(MenuFragment::class.java to null, HomeFragment::class.java to null, false))
            viewModel.syncPlaylistIfStale()
            viewModel.syncData()
            viewModel.updateEpg()
        }
        // The player works in this view's scope and is given the new preview view each time the
        // view is rebuilt.
        mediaPlayer.setScope(viewLifecycleOwner.lifecycleScope)
        mediaPlayer.setVideoView(binding.preview)
        binding.rvOptions.adapter = optionAdapter
        optionAdapter.onItemClick = { viewModel.optionEvent.value = it }
        // DOWN on the options bar goes to the content pane below it (the side menu's entries lie nearer).
        binding.rvOptions.setOnKeyInterceptListener {
            // Consumes DOWN only when the content pane took the focus; otherwise the bar handles
            // the key itself.
            it.action == KeyEvent.ACTION_DOWN && it.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && binding.contentContainer.requestFocus()
        }

        viewModel.apply {
            // A null event changes nothing.
            navigationEvent.observe(viewLifecycleOwner) { it?.let(::show) }
            options.observe(viewLifecycleOwner) { optionAdapter.submitList(it) }
            currentTime.observe(viewLifecycleOwner) {
                // [it] is the time in milliseconds, formatted in the device's locale.
                binding.txtClock.text = SimpleDateFormat(timeFormat, Locale.getDefault()).format(Date(it))
            }
            currentProgram.observe(viewLifecycleOwner) { binding.txtProgram.text = it?.title.orEmpty() }
            currentChannel.observe(viewLifecycleOwner, ::preview)
            playerState.observe(viewLifecycleOwner, ::onPlayerState)
            // LEFT on a side menu posts loading: the focus goes to the options bar.
            loading.observe(viewLifecycleOwner) { binding.rvOptions.requestFocus() }
            syncMessage.observe(viewLifecycleOwner) { msg ->
                binding.txtMessage.text = msg.text
                binding.txtMessage.isVisible = true
                // A message still loading stays shown; a finished one hides after 3 seconds.
                if (!msg.loading) viewLifecycleOwner.lifecycleScope.launch {
                    delay(3000)
                    binding.txtMessage.isVisible = false
                }
            }
            // The server tells the user's topic that it synced: the playlist is fetched again.
            syncDone.observe(viewLifecycleOwner) { forceSyncPlaylist() }
            backdrop.observe(viewLifecycleOwner) { binding.imgBackdrop.load(it?.image) }
            // A reminder's "Go to" on the activity plays its channel here.
            androidx.lifecycle.ViewModelProvider(requireActivity())[ActivityViewModel::class.java].openChannelEvent
                .observe(viewLifecycleOwner) { playChannelWithId(it) }
        }
        // Channel keys act only in fullscreen and on key down. UP switches to the next channel and
        // DOWN to the previous one; other keys pass on.
        binding.preview.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN || viewModel.playerState.value != PlayerState.FULLSCREEN) false
            else when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP -> { viewModel.nextChannel(); true }
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> { viewModel.previousChannel(); true }
                else -> false
            }
        }
        // Back first leaves fullscreen, then closes an opened section menu, then brings the focus from
        // the content pane to the side menu, then leaves the screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // True when it left fullscreen, which uses up this press.
            if (viewModel.collapseFullscreen()) return@addCallback
            // Undoes the navigation that show() added with addToBackStack.
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStack()
                return@addCallback
            }
            if (binding.contentContainer.hasFocus()) {
                binding.menuContainer.requestFocus()
                return@addCallback
            }
            // Disabled so the dispatcher hands this press to the next handler, then enabled again
            // for the next press.
            isEnabled = false
            requireActivity().onBackPressedDispatcher.onBackPressed()
            isEnabled = true
        }
    }

    /** Puts the given fragments in the side-menu and content panes; a null class leaves that pane. */
    private fun show(navigation: Navigation) {
        val menu = navigation.menuPane.first
        val content = navigation.contentPane.first
        // Neither pane named: no empty transaction is committed.
        if (menu == null && content == null) return
        childFragmentManager.beginTransaction().apply {
            menu?.let { replace(binding.menuContainer.id, it, navigation.menuPane.second) }
            content?.let { replace(binding.contentContainer.id, it, navigation.contentPane.second) }
            if (navigation.addToBackStack) addToBackStack(null)
        }.commit()
    }

    private fun onPlayerState(state: PlayerState?) {
        val preview = binding.preview
        if (state == PlayerState.FULLSCREEN) {
            // Keeps the box size saved the first time. A second FULLSCREEN would otherwise save
            // the full-screen params and lose the box.
            previewParams = previewParams ?: preview.layoutParams
            preview.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            binding.panes.isVisible = false
            // Focusable only in fullscreen, so the key listener above gets the channel keys.
            preview.isFocusable = true
            preview.requestFocus()
        } else {
            // Null when fullscreen never happened, so the layout stays as inflated.
            previewParams?.let { preview.layoutParams = it }
            preview.isFocusable = false
            binding.panes.isVisible = true
            // Hands the focus back to the panes, as the preview stops being focusable.
            binding.panes.requestFocus()
        }
    }

    /** Plays [channel] in the preview box (or fullscreen), unless it is already playing there. */
    private fun preview(channel: Channel?) {
        // Compared by identity: the same object does not restart playback, while a null channel
        // always reaches stop().
        if (channel != null && channel === playing) return
        playing = channel
        // Null when the channel, the user or the server is missing, which stops playback.
        val url = channel?.let { c -> viewModel.user?.let { u -> viewModel.server?.let { c.getStreamUrl(u, it) } } }
        // Set before every play, as the player is released in onStop and used by other screens.
        mediaPlayer.setVideoView(binding.preview)
        if (url == null) mediaPlayer.stop()
        else mediaPlayer.play(PlaybackRequest().apply { this.url = url; autoPlay = true; title = channel.name })
    }

    override fun onStart() {
        super.onStart()
        // No view means nothing to play into. playing was cleared in onStop, so the same channel
        // starts again.
        if (view != null) preview(viewModel.currentChannel.value)
    }

    // The player is shared with the player screens: it is let go when this screen stops, before the
    // next screen starts its own playback, and the preview starts again when this screen starts.
    override fun onStop() {
        mediaPlayer.release()
        // Cleared so the check in preview() does not skip the channel on the next start.
        playing = null
        super.onStop()
    }
}
