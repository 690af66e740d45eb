/*
 * Shows a backdrop as a full-frame video or a center-cropped image, with both child views stacked
 * in one frame. setBackdrop picks the mode: a non-blank video wins, then a non-blank image, and
 * otherwise noBackDropListener fires. The video path hands over to the image path through its
 * error and completion callbacks. The image path queues a Coil load and then invokes listener, as
 * does clearing with a null backdrop.
 */
package com.welbera.androidiptv.views

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import android.widget.VideoView
import com.wsmediaq.qd.R
import app.common.Backdrop
import coil.Coil
import coil.request.ImageRequest

class BackdropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked after an image load is queued or after the backdrop is cleared with null; it is not
     * called when a video starts.
     */
    var listener: (() -> Unit)? = null
    /**
     * Invoked only when a non-null backdrop has neither a usable video nor a usable image; neither
     * child view is changed in that case.
     */
    var noBackDropListener: (() -> Unit)? = null

    private val videoView: VideoView by lazy {
        VideoView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }
    private val imageView: ImageView by lazy {
        ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * The image view is added second, so it draws above the video; in the layout editor it shows a
     * placeholder drawable instead.
     */
    init {
        addView(videoView)
        addView(imageView)
        if (isInEditMode)
            imageView.setImageResource(R.drawable.horiontal_poster)
    }

    private fun setVideoBackdrop(backdrop: Backdrop?) {
        // The image is hidden and its bitmap dropped so that a previous still does not cover the
        // playing video.
        imageView.visibility = View.GONE
        imageView.setImageBitmap(null)
        videoView.visibility = View.VISIBLE
        // This is reached only from setBackdrop after the video string was checked as non-blank.
        videoView.setVideoURI(Uri.parse(backdrop?.video))
        videoView.setOnPreparedListener { mp ->
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            mp.start()
        }
        // On a video failure or when the video ends, fall back to the image backdrop
        videoView.setOnErrorListener { _, _, _ ->
            Toast.makeText(context, "Backdrop loading failed", Toast.LENGTH_LONG).show()
            setImageBackdrop(backdrop)
            true
        }
        videoView.setOnCompletionListener {
            setImageBackdrop(backdrop)
        }
        videoView.start()
    }

    private fun setImageBackdrop(backdrop: Backdrop?) {
        if (null == backdrop)
            return
        // Playback is stopped before hiding the video, so a video that ends or fails does not keep
        // running behind the image.
        videoView.stopPlayback()
        videoView.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        val imageLoader = Coil.imageLoader(imageView.context)
        val requestBuilder = ImageRequest.Builder(imageView.context).data(backdrop.image).target(imageView)
        requestBuilder.crossfade(true)
        // Coil decodes at 400 by 250 pixels, and CENTER_CROP then scales that result to fill the
        // view.
        requestBuilder.size(400, 250)
        imageLoader.enqueue(requestBuilder.build())
        // Observers are notified here once, on a video fallback as well.
        listener?.invoke()
    }

    fun setBackdrop(backdrop: Backdrop?) {
        // A null backdrop empties and hides both views, yet listener still fires as if a backdrop
        // had been shown.
        if (null == backdrop) {
            imageView.setImageBitmap(null)
            imageView.visibility = View.GONE
            videoView.stopPlayback()
            listener?.invoke()
            videoView.visibility = View.GONE
            return
        }
        // With both a video and an image set, the image appears only after the video fails or
        // ends.
        if (backdrop.video.isNullOrBlank().not()) {
            setVideoBackdrop(backdrop)
        } else if (backdrop.image.isNullOrBlank().not()) {
            setImageBackdrop(backdrop)
        } else {
            noBackDropListener?.invoke()
        }
    }
}
