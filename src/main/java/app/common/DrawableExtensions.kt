/*
 * Recolours shape drawables in place, recursing into layered drawables so each nested
 * GradientDrawable gets the same colours.
 */
package app.common

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Resolves a colour resource against this context through ContextCompat.
 */
fun Context.getThemeColor(@ColorRes value: Int) = ContextCompat.getColor(this, value)

/**
 * Mutates and returns the same drawable; a LayerDrawable is not coloured itself, only its layers,
 * at any depth.
 */
fun Drawable.applyColorAndStroke(color: Int, strokeColor: Int, strokeWidth: Int): Drawable {
    return when (this) {
        is GradientDrawable -> {
            setColor(ColorStateList.valueOf(color))
            setStroke(strokeWidth, strokeColor)
            this
        }
        is LayerDrawable -> {
            for (i in 0 until numberOfLayers) {
                getDrawable(i).applyColorAndStroke(color, strokeColor, strokeWidth)
            }
            this
        }
        else -> TODO("Other drawables not implemented yet")
    }
}

fun Drawable.applyGradientColors(color1: Int, color2: Int, color3: Int): Drawable {
    return when (this) {
        is GradientDrawable -> {
            // The three colours become the gradient's start, middle and end, replacing any earlier
            // colours.
            colors = intArrayOf(color1, color2, color3)
            this
        }
        is LayerDrawable -> {
            for (i in 0 until numberOfLayers) {
                getDrawable(i).applyGradientColors(color1, color2, color3)
            }
            this
        }
        else -> TODO("Other drawables not implemented yet")
    }
}
