/*
 * Text span that draws a drawable inline. Its width and line height come from the drawable's
 * bounds, and draw() shifts it to sit against the text's font metrics. The drawable is held
 * strongly, and a weak reference serves as the lookup cache both methods read through.
 */
package app.common

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import java.lang.ref.WeakReference

class DrawableSpan(drawable: Drawable?) : DynamicDrawableSpan() {
    /**
     * Held strongly so the drawable lives as long as the span; the weak reference below only
     * caches it.
     */
    private val heldDrawable = drawable

    private var drawableRef = WeakReference<Drawable?>(drawable)

    /**
     * When the weak reference is cleared, the drawable is fetched again from getDrawable() and
     * re-cached.
     */
    private val currentDrawable: Drawable?
        get() = drawableRef.get() ?: drawable.also { current ->
            drawableRef = WeakReference(current)
        }

    override fun getDrawable(): Drawable? = heldDrawable

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = currentDrawable
        // Bounds must already be set on the drawable; with empty bounds the span takes no width or
        // height.
        val bounds = drawable?.bounds

        // The whole drawable height is placed above the baseline: bounds 0,0,40,30 give ascent and
        // top -30, descent 0 and width 40.
        fm?.apply {
            var h = -(bounds?.bottom ?: 0)
            ascent = h
            descent = 0
            top = h
            bottom = 0
        }

        return bounds?.right ?: 0
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = currentDrawable
        canvas.save()

        val bounds = drawable?.bounds
        var h = if (drawable != null && bounds != null) bounds.bottom / 2 else 0
        // bottom 50 with bounds.bottom 30 gives transY 35.
        val transY = bottom - h

        val metrics = paint.fontMetricsInt
        // Division binds first: ascent -28 and descent 7 give 7 + 14 = 21, so the drawable is
        // drawn at y 35 - 21 = 14.
        h = metrics.descent - metrics.ascent / 2
        // save and restore keep this translation from leaking into later drawing on the shared
        // canvas.
        canvas.translate(x, (transY - h).toFloat())
        drawable?.draw(canvas)
        canvas.restore()
    }
}
