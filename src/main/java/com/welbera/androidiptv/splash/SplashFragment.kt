/*
 * Shows the splash screen: it plays an intro video from the user config in the view model, then
 * moves to the auth screen. The move happens when the video finishes, when it fails, or at once if
 * the config has no video. The view model's factory is injected in onAttach, so it is ready before
 * onViewCreated first reads the view model and starts observing.
 */
package com.welbera.androidiptv.splash

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.binding.FragmentSplashBinding
import com.welbera.dataprovider.models.UserConfig
import com.wsmediaq.qd.R
import app.common.getFragmentAppComponent
import app.common.viewBinding
import app.data.converters.log
import userconfig.UserConfigViewModel as SplashViewModel

class SplashFragment : BaseFragment() {
    val viewModel by viewModels<SplashViewModel> { factory }
    private val binding by viewBinding(FragmentSplashBinding::bind)


    private fun navigateToAuth() {
        findNavController().navigate(R.id.action_splashFragment_to_authFragment)
    }

    /**
     * A null config is ignored, so the splash stays on screen until a non-null config arrives.
     */
    private fun handleConfig(config: UserConfig?) {

        config?.let {
            playVideo(it)
        }


    }

    private fun playVideo(config: UserConfig) {
        // With no intro video there is nothing to play, so the flow goes straight to auth.
        if(config.introVideo == null){
            navigateToAuth()
            return
        }
        binding.videoView.run {

            setVideoURI(Uri.parse(config.introVideo))
            start()

            // Completion and error both end in navigateToAuth, so playback always leaves the
            // splash screen one way or the other.
            setOnCompletionListener(::onVideoCompleted)
            setOnErrorListener(::onVideoError)
        }
    }

    private fun onVideoCompleted(player: MediaPlayer?) {
        navigateToAuth()
    }

    private fun onVideoError(mediaPlayer: MediaPlayer, what: Int, extra: Int) : Boolean{
        log( "Error Playing Video")
        navigateToAuth()
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and navigate a second time.
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer also gets a config already loaded once the view starts, so playback starts
        // from it alone.
        viewModel.userConfig.observe(viewLifecycleOwner) { config ->
            handleConfig(config)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        getFragmentAppComponent().splashSubcomponentBuilder().build().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return FragmentSplashBinding.inflate(inflater, container, false).root
    }
}
