/*
 * Wraps a SurfaceView and an optional controller view stacked over it in a FrameLayout. The player
 * feeds in the video size and play state. onMeasure turns the chosen ratio into an exact surface
 * size within the padding, centred by the surface's gravity. A single delayed runnable drives the
 * controller's visibility.
 */
package app.player

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout

/**
 * The video surface of a player, with the controller overlay on top. The picture is sized by
 * [setAspectRatio] inside the padding; the controller shows on keys and state changes and hides
 * again [HIDE_DELAY_MS] later while playing.
 */
class VideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Public so the player can attach its output to it; it is added first so the controller draws
     * above it.
     */
    val surface = SurfaceView(context)
    private var controller: View? = null
    private var aspectRatio = AspectRatio.AR_ASPECT_FIT_PARENT
    /**
     * These stay 0 until setVideoSize runs, which makes the fit-parent ratio 0 and leaves the
     * surface filling the view.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private var playing = false
    /**
     * Kept as one instance so removeCallbacks can cancel a hide that is still pending.
     */
    private val hideController = Runnable { controller?.visibility = View.GONE }

    init {
        addView(surface, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun setController(view: View) {
        // Only one controller is kept, so the previous one is removed first.
        controller?.let { removeView(it) }
        controller = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        showController()
    }

    fun setAspectRatio(ratio: AspectRatio) {
        aspectRatio = ratio
        requestLayout()
    }

    /** Told by the player when the stream reports its picture size. */
    fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        requestLayout()
    }

    /** Told by the player when it starts or stops playing. */
    fun setPlaying(isPlaying: Boolean) {
        playing = isPlaying
        showController()
    }

    private fun showController() {
        val view = controller ?: return
        view.visibility = View.VISIBLE
        // Cancels any pending hide so each show restarts the full delay; while paused, the
        // controller stays visible.
        removeCallbacks(hideController)
        if (playing) postDelayed(hideController, HIDE_DELAY_MS)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down shows the controller, and the event is still passed on to the children.
        if (event.action == KeyEvent.ACTION_DOWN) showController()
        return super.dispatchKeyEvent(event)
    }

    private fun ratio(): Float = when (aspectRatio) {
        AspectRatio.AR_16_9_FIT_PARENT -> 16f / 9f
        // For example, 1920x1080 gives about 1.78; an unknown size gives 0, which onMeasure treats
        // as no ratio.
        AspectRatio.AR_ASPECT_FIT_PARENT -> if (videoWidth > 0 && videoHeight > 0) videoWidth.toFloat() / videoHeight else 0f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val ratio = ratio()
        var heightSpec = heightMeasureSpec
        // A height left open (wrap_content) follows the width and the ratio.
        if (ratio > 0f && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY &&
            MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            // For example, an exact width of 1000 with 20 px side padding at 16:9 gives 960 / 1.78
            // = 540, plus the vertical padding.
            var height = ((MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight) / ratio).toInt() + paddingTop + paddingBottom
            // Under AT_MOST, the derived height is capped at the parent's limit.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) height = minOf(height, MeasureSpec.getSize(heightMeasureSpec))
            heightSpec = MeasureSpec.makeMeasureSpec(maxOf(height, suggestedMinimumHeight), MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
        // With no ratio, the surface keeps the MATCH_PARENT size that super.onMeasure gave it.
        if (ratio <= 0f) return
        val width = measuredWidth - paddingLeft - paddingRight
        val height = measuredHeight - paddingTop - paddingBottom
        var w = width
        var h = (width / ratio).toInt()
        // If the surface is too tall, fit the height and narrow the width instead; for example,
        // 960x400 at 16:9 gives 711x400.
        if (h > height) {
            h = height
            w = (height * ratio).toInt()
        }
        // Re-measures only the surface after super, overriding its MATCH_PARENT size; its CENTER
        // gravity then centres it at layout.
        surface.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
    }

    companion object {
        const val HIDE_DELAY_MS = 3000L
    }
}
