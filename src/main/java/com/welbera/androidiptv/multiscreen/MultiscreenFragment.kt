/*
 * Runs two video players side by side and lets the user choose a category, then a channel, for
 * whichever player was clicked. Clicking a video view stores that player's number in the view
 * model and opens a category menu. Picking a category is passed to the view model, and each
 * channel list it delivers opens a channel menu. The chosen channel is loaded and played on the
 * stored player, while focus decides which player has sound. Players are bound to the views in
 * onViewCreated and stopped and released in onDestroyView.
 */
package com.welbera.androidiptv.multiscreen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import app.base.BaseFragment
import app.common.repeatOn
import app.common.getFragmentAppComponent
import app.common.viewBinding
import app.dialog.ContextMenuFragment
import app.player.AspectRatio
import app.media.MediaPlayer
import app.viewmodel.MultiscreenViewModel
import media.PlaybackRequest

import app.binding.FragmentMultiscreenBinding
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.ChannelResult
import com.wsmediaq.qd.R

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MultiscreenFragment : BaseFragment() {

    private val viewModel: MultiscreenViewModel by viewModels { viewModelFactory }
    private val binding by viewBinding(FragmentMultiscreenBinding::bind)
    @Inject lateinit var player1: MediaPlayer
    @Inject lateinit var player2: MediaPlayer

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs in onAttach so that both players exist before onViewCreated binds them to
        // views.
        getFragmentAppComponent().multiscreenSubcomponentBuilder().build().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentMultiscreenBinding.inflate(inflater, container, false).root

    private fun onPlayer1Click(v: View) {
        showCategoryPicker(1)
    }

    private fun onPlayer2Click(v: View) {
        showCategoryPicker(2)
    }

    // Only the focused player is audible.
    private fun onPlayer1Focus(v: View, hasFocus: Boolean) {
        // Losing focus changes nothing here, because the view that gains focus sets both volumes
        // itself.
        if(hasFocus) {
            player2.volume = 0f
            player1.volume = 100f
        }
    }

    private fun onPlayer2Focus(v: View, hasFocus: Boolean) {
        if(hasFocus) {
            player2.volume = 100f
            player1.volume = 0f
        }
    }

    private fun showChannelPicker(channels: List<ChannelResult>)
    {
        val contextMenu = ContextMenuFragment()
        contextMenu.title = "Select Channels"
        contextMenu.menuClickListener = {
            playMedia(it.id)
            contextMenu.dismiss()
        }
        contextMenu.setMenus(channels.toList())
        contextMenu.show(childFragmentManager, null)
    }

    /**
     * Plays the picked channel [channelId] on the view model's selected player, set when a view was
     * clicked.
     */
    private fun playMedia(channelId:Int) {
        // The player is picked when the call is made; any selected number other than 1 falls to
        // player2.
        val player = if(viewModel.selectedPlayer() == 1) player1 else player2
        // With no user or server there is no stream URL, so nothing plays. Both are read again
        // inside the coroutine, where !! throws if either has become null meanwhile.
        if (viewModel.currentUser() == null) return
        if (viewModel.currentServer() == null) return

        // The coroutine waits for loadChannel, then moves to the main thread for every player
        // call.
        lifecycleScope.launchWhenCreated {
            val channel = viewModel.loadChannel(channelId)

            withContext(Dispatchers.Main) {
                val playerConfig = PlaybackRequest().apply {
                    url = channel.getStreamUrl(viewModel.currentUser()!!, viewModel.currentServer()!!)
                    autoPlay = true
                    bufferMs = 3000
                    keepScreenOn = true
                    loadTimeoutMs = 4000
                    showSubtitles = true
                    hardwareDecode = true
                    title = getString(R.string.app_name)
                }
                player.play(playerConfig)
                player.seekTo()
                player.volume = 100f
            }
        }
    }

    private fun showCategoryPicker(playerId:Int) {
        viewModel.selectPlayer(playerId)
        // This is null until loadCategories has delivered a value; orEmpty then shows an empty
        // menu.
        val categories = viewModel.categories.value

        val contextMenu = ContextMenuFragment()
        contextMenu.title = "Select Category"
        contextMenu.menuClickListener = {
            contextMenu.dismiss()
            setCategory(it.id)
        }
        contextMenu.setMenus(categories.orEmpty())
        contextMenu.show(childFragmentManager, null)
    }

    private fun setCategory(id: Int) {
        viewModel.selectCategory(id)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Both players are stopped and released here because the video views they draw into are
        // destroyed with this view.
        player1.stop()
        player1.release()
        player2.stop()
        player2.release()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each player is given this fragment's lifecycleScope.
        player1.setScope(lifecycleScope)
        player2.setScope(lifecycleScope)
        val aspectRatio = AspectRatio.AR_16_9_FIT_PARENT
        binding.videoView1.setAspectRatio(aspectRatio)
        binding.videoView2.setAspectRatio(aspectRatio)
        player1.setVideoView(binding.videoView1)
        player2.setVideoView(binding.videoView2)

        binding.videoView1.setOnClickListener(::onPlayer1Click)
        binding.videoView2.setOnClickListener(::onPlayer2Click)
        binding.videoView1.setOnFocusChangeListener(::onPlayer1Focus)
        binding.videoView2.setOnFocusChangeListener(::onPlayer2Focus)

        val channels = viewModel.channels
        // Every list delivered on channels opens a new channel picker, tied to the view lifecycle.
        channels.repeatOn(lifecycleScope, viewLifecycleOwner) { list ->
            withContext(Dispatchers.Main) {
                showChannelPicker(list)
            }
        }
        // Categories are requested last, after the views, listeners and channel collector are set
        // up.
        viewModel.loadCategories()
    }

}
