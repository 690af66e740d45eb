/*
 * Intercepts D-pad left and right on key-down. At either end of the adapter's items, it moves the
 * selection to the opposite end and consumes the event. Every other key, and every key while
 * looping is off, goes to HorizontalGridView's normal handling.
 */
package app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.leanback.widget.HorizontalGridView

/** A leanback row that, when [setLoopable], wraps focus from its last item to its first and back. */
class LoopableGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : HorizontalGridView(context, attrs, defStyle) {

    private var loopable = false

    fun setLoopable(loopable: Boolean) {
        this.loopable = loopable
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // A missing adapter counts as zero items.
        val count = adapter?.itemCount ?: 0
        // A single item has nothing to wrap to, so looping needs at least two.
        if (loopable && count > 1 && event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && selectedPosition == count - 1) {
                selectedPosition = 0
                // Returning true keeps the default focus search from also moving the selection.
                return true
            }
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && selectedPosition == 0) {
                selectedPosition = count - 1
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
