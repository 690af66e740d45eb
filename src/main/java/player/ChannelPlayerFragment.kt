package player

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.binding.PlayingViewBinding
import app.common.tryPlayInPackage
import app.common.viewBinding
import app.data.converters.DateFormatter
import app.main.MainViewModel
import app.main.PlayerState
import coil.load
import com.wsmediaq.qd.R

/**
 * The player pane of a channel chosen in the channel grid ("channel" = its id), beside its catch-up
 * list: it shows the channel playing in the main screen's preview player and its current programme.
 * Centre goes fullscreen, or hands the stream to the external live player chosen in settings; up and
 * down zap to the next and previous channel.
 */
class ChannelPlayerFragment : Fragment() {

    private val mainViewModel by viewModels<MainViewModel>({ requireParentFragment() })
    private val binding by viewBinding(PlayingViewBinding::bind)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.playing_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel.currentChannel.observe(viewLifecycleOwner) {
            binding.channelNumView.text = it.num.toString()
            binding.channelNameView.text = it.name
            binding.channelLogoView.load(it.iconUrl)
        }
        mainViewModel.currentProgram.observe(viewLifecycleOwner) { program ->
            binding.programTitleView.text = program?.title
            binding.programStartTimeView.text = program?.let { DateFormatter.formatTime(it.start, mainViewModel.userName) }
            binding.programProgress.progress = program?.let {
                DateFormatter.progressPercent(it.stop - it.start, DateFormatter.now() - it.start)
            } ?: 0
            binding.programDescView.text = program?.description
        }
        view.isFocusable = true
        view.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP -> mainViewModel.nextChannel()
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> mainViewModel.previousChannel()
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> play()
                else -> return@setOnKeyListener false
            }
            true
        }
        view.requestFocus()
    }

    private fun play() {
        val external = mainViewModel.primaryPlayerItem.packageName
        if (external.isBlank()) {
            mainViewModel.setPlayerState(PlayerState.FULLSCREEN)
            return
        }
        val channel = mainViewModel.currentChannel.value ?: return
        val user = mainViewModel.user ?: return
        val server = mainViewModel.server ?: return
        requireActivity().tryPlayInPackage(channel.getStreamUrl(user, server), external)
    }
}

