/*
 * Inflates the controller layout into itself and exposes its text views and progress bar as plain
 * properties. A player can then update the title, clock, times and progress without touching the
 * binding.
 */
package app.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.MovieControllerBinding

/** The controller drawn over the video (movie_controller): title, clock, times and progress. */
class PlayerView(context: Context) : FrameLayout(context) {

    /**
     * attachToRoot is true, so the inflated views become this view's children.
     */
    private val binding = MovieControllerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each string property reads the view's current text back, returning whatever was last set or
     * the layout's default.
     */
    var playingTime: String
        get() = binding.playingTimeView.text.toString()
        set(value) { binding.playingTimeView.text = value }

    var totalTime: String
        get() = binding.totalTimeView.text.toString()
        set(value) { binding.totalTimeView.text = value }

    var currentTime: String
        get() = binding.currentTimeView.text.toString()
        set(value) { binding.currentTimeView.text = value }

    /** Percent played, 0..100. */
    var progress: Int
        get() = binding.movieProgress.progress
        set(value) { binding.movieProgress.progress = value }

    /**
     * A null title clears the text.
     */
    fun setTitle(title: String?) {
        binding.titleView.text = title
    }
}
