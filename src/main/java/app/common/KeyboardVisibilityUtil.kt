/*
 * Measures the on-screen keyboard as the part of the root view below the window's visible frame.
 * It rechecks on every global layout once start registers it, and calls the listener only when the
 * height differs from the last one.
 */
package app.common

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/** Watches the activity's window and reports the height the on-screen keyboard covers (0 when hidden). */
class KeyboardVisibilityUtil(private val activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    interface Listener {
        fun onKeyboardHeightChanged(height: Int)
    }

    private var listener: Listener? = null
    /**
     * A measured height is never below 0, so the first layout always reports, even a 0.
     */
    private var lastHeight = -1

    fun start(): KeyboardVisibilityUtil {
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
        return this
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onGlobalLayout() {
        val root = activity.window.decorView
        val visible = Rect().also { root.getWindowVisibleDisplayFrame(it) }
        val height = (root.rootView.height - visible.bottom).coerceAtLeast(0)
        if (height != lastHeight) {
            lastHeight = height
            listener?.onKeyboardHeightChanged(height)
        }
    }
}
