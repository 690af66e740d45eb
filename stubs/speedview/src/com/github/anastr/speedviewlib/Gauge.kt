// Stand-in for the SpeedView gauge library (com.github.anastr:speedviewlib), which no registry serves.
// It holds only the members this app calls and draws the value it is given, as text, on a plain View.
package com.github.anastr.speedviewlib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.anastr.speedviewlib.components.Section

abstract class Gauge(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val _sections = mutableListOf<Section>()
    private var speed = 0f

    val sections: List<Section> get() = _sections

    /** Kept for the callers; this stand-in never trembles. */
    var withTremble = true

    /** Shows [speed] at once. */
    fun setSpeedAt(speed: Float) {
        this.speed = speed
        invalidate()
    }

    /** Nothing animates here, so there is nothing to stop. */
    fun stop() {}

    fun clearSections() {
        _sections.clear()
    }

    /**
     * Sections are only stored; onDraw never paints them, unlike SpeedView.
     */
    fun addSections(sections: List<Section>) {
        _sections.addAll(sections)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.textSize = height / 4f
        canvas.drawText("%.2f".format(speed), width / 2f, (height + paint.textSize) / 2f, paint)
    }
}

class SpeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Gauge(context, attrs)
