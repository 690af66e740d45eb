/*
 * Shortcuts that set a view's visibility, and that get a LayoutInflater from a ViewGroup's
 * context.
 */
package app.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

val ViewGroup.layoutInflator: LayoutInflater
    get() = LayoutInflater.from(context)
