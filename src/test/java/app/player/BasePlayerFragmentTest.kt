/*
 * Checks that leaving a player screen hands the single shared MediaPlayer back to the screen
 * underneath it. PreviewFragment starts its preview on the shared player in each onStart.
 * ProbePlayerFragment is a BasePlayerFragment given that same player. The test stacks the player
 * screen over the preview, pops it and expects the preview to be playing. This holds only if
 * nothing the player screen does while going away leaves the player stopped after the preview has
 * started it again.
 */
package app.player

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.common.AppSettings
import app.controls.ControlsViewModel
import app.media.MediaPlayer
import cache.GsonSerializer
import cache.MemoryStorage
import cache.Shelf
import com.google.gson.Gson
import media.PlaybackRequest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

private const val ADDRESS = "http://127.0.0.1:8080/live/u/p/1.m3u8"
/**
 * Top-level and lazy, so both fragments and the test reach one instance, built on first use inside
 * the Robolectric application.
 */
private val shared by lazy { MediaPlayer(RuntimeEnvironment.getApplication()) }

/** Stands for the main screen: it plays its preview on the shared player whenever it starts. */
class PreviewFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = VideoView(requireContext())
    override fun onStart() {
        super.onStart()
        // Scope and view are set on every start, not once, so the player runs on this fragment's
        // lifecycle and view again after another screen has used it.
        shared.setScope(lifecycleScope)
        shared.setVideoView(requireView() as VideoView)
        shared.play(PlaybackRequest().apply { url = ADDRESS; autoPlay = true })
    }
}

class ProbePlayerFragment : BasePlayerFragment() {
    /**
     * An anonymous subclass whose settings sit on an in-memory Shelf, so no stored preferences are
     * read.
     */
    override val playerViewModel = object : PlayerViewModel(AppSettings(Shelf(MemoryStorage(), GsonSerializer(Gson())))) {}
    init {
        mediaPlayer = shared
        // The factory returns a ControlsViewModel whatever class is requested; the unchecked cast
        // holds only while that is the type the base fragment asks for.
        viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST") override fun <T : ViewModel> create(modelClass: Class<T>) = ControlsViewModel() as T
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class BasePlayerFragmentTest {
    @Test fun backFromAPlayerScreenLeavesTheSharedPlayerPlayingThePreview() {
        val context = RuntimeEnvironment.getApplication()
        // Registers 60 s of media with no prepare delay for the preview's address, so the shadow
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(ADDRESS)), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val looper = shadowOf(Looper.getMainLooper())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = 42 })
        val fragments = activity.supportFragmentManager
        // commitNow shows the preview synchronously. The player screen's transaction goes on the
        // back stack, so popBackStackImmediate returns to the preview.
        fragments.beginTransaction().setReorderingAllowed(true).replace(42, PreviewFragment()).commitNow()
        fragments.beginTransaction().setReorderingAllowed(true).replace(42, ProbePlayerFragment()).addToBackStack(null).commit()
        fragments.executePendingTransactions()
        // Idling before the pop runs the posted player work, so the player screen has really taken
        // over the player before it is removed.
        looper.idle()
        fragments.popBackStackImmediate()
        looper.idle()
        assertTrue(shared.isPlaying())
    }
}
