/*
 * An edit text that keeps its own copy of the editor action listener. A released back key, caught
 * before the keyboard consumes it, is then reported to that listener with android.R.id.closeButton
 * as the action id.
 */
package com.welbera.androidiptv.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText

class CustomEditText(
    context: Context,
    attrs: AttributeSet?
) : AppCompatEditText(context, attrs) {

    /**
     * This field is only set through setOnEditorActionListener; while it is null, back presses are
     * not reported.
     */
    private var editorActionListener: TextView.OnEditorActionListener? = null

    // Reports a released back key to the editor action listener before the IME handles it
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            editorActionListener?.onEditorAction(this, android.R.id.closeButton, event)
        }
        // The event still goes on to default handling, so the keyboard can close as usual.
        return super.onKeyPreIme(keyCode, event)
    }

    override fun setOnEditorActionListener(l: TextView.OnEditorActionListener?) {
        editorActionListener = l
        super.setOnEditorActionListener(l)
    }
}
