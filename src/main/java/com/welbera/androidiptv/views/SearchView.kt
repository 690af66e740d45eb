/*
 * A search box that pairs a text field with an embedded on-screen keyboard and reports typed text
 * through onTextChanged and focus through focusListener. Focus that reaches the container is
 * forwarded to the field. When the field gains focus, it shows the soft keyboard and sets
 * ignoreFocusChange, so the container's next focus goes to focusProxy instead. While the view is
 * attached, a keyboard-height watcher slides it up above the soft keyboard. Saved state skips the
 * children and carries the field text in SavedState, which is restored with text notifications
 * switched off.
 */
package com.welbera.androidiptv.views

import android.app.Activity
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import app.binding.SearchViewBinding
import app.common.KeyboardVisibilityUtil
import app.common.hideKeyboard
import app.common.layoutInflator
import app.common.showKeyboard
import com.wsmediaq.qd.R

class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: SearchViewBinding = SearchViewBinding.inflate(layoutInflator, this, true)

    /**
     * Target for the container's focus while ignoreFocusChange is set; moving down from it also
     * leads to the field.
     */
    private val focusProxy: View = View(context).apply { isFocusable = true }

    var onTextChanged: ((text: String) -> Unit)? = null
    var focusListener: ((hasFocus: Boolean) -> Unit)? = null
    var checkPermissionListener: () -> Boolean = {false}

    /**
     * Cleared only around the restore's text write, so that write is not reported through
     * onTextChanged.
     */
    private var notifyTextChanges: Boolean = true
    /**
     * Set when the field gains focus; the next time the container gains focus, the flag is
     * consumed and focus goes to focusProxy rather than back to the field.
     */
    private var ignoreFocusChange: Boolean = false
    private var keyboardWatcher: KeyboardVisibilityUtil? = null

    init {
        isFocusable = true
        nextFocusDownId = R.id.txt_search
        focusProxy.nextFocusDownId = R.id.txt_search

        setOnFocusChangeListener{ _, hasFocus ->
            if (hasFocus) {
                if (!ignoreFocusChange) binding.txtSearch.requestFocus()
                else {
                    ignoreFocusChange = false
                    focusProxy.requestFocus()
                }
            }
        }
        setupListeners()
    }

    private fun setupListeners()
    {
        binding.txtSearch.setShowSoftInputOnFocus(true)

        binding.txtSearch.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                if (notifyTextChanges)
                    this@SearchView.onTextChanged?.invoke(editable.toString())
            }
        })

        // Done, Search, Enter pressed down, or Back released closes the keyboard and consumes the
        // action; any other action returns false so the field handles it as usual.
        binding.txtSearch.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH ||
                (keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) ||
                (keyEvent != null && keyEvent.action == KeyEvent.ACTION_UP && keyEvent.keyCode == KeyEvent.KEYCODE_BACK) )
            {
                hideKeyboard()
                true
            }
            else
            {
                false
            }
        }

        // The on-screen keyboard's keys type into the field; its done key closes it as Done does.
        binding.keyboard.onKeyListener = {
            when (it) {
                // Each key rewrites the whole field through typedText, which fires the text
                // watcher. Backspace on empty text leaves it empty, and other codes are turned
                // back into characters, so 97 appends "a".
                KeyEvent.KEYCODE_ENTER -> hideKeyboard()
                KeyEvent.KEYCODE_DEL -> typedText = typedText.dropLast(1)
                KeyEvent.KEYCODE_CLEAR -> typedText = ""
                KeyEvent.KEYCODE_SPACE -> typedText += " "
                else -> typedText += it.toChar()
            }
        }

        binding.txtSearch.setOnFocusChangeListener {v, hasFocus ->
            if (hasFocus) {
                ignoreFocusChange = true
                context.showKeyboard(binding.txtSearch)
            }
            else {
                hideKeyboard()
            }
            // Called after the keyboard is shown or hidden above, with the field's own focus
            // state.
            focusListener?.invoke(hasFocus)
        }
    }

    /**
     * Setting this replaces the field text; the field's text watcher fires onTextChanged only while
     * notifyTextChanges is true.
     */
    private var typedText : String
        get() {
            return binding.txtSearch.text.toString()
        }
        set(value) {
            binding.txtSearch.setText(value)
        }

    private fun hideKeyboard() {
        context.hideKeyboard(binding.txtSearch)
        focusListener?.invoke(false)
    }

    /**
     * Only this view's own state is saved, so the field and keyboard children keep none of theirs;
     * the text travels in SavedState instead.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>?) {
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        dispatchThawSelfOnly(container)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Requires the view's context to be an Activity; any other context throws here.
        val activity = context as Activity
        // Move the view up by the height of the on-screen keyboard
        keyboardWatcher = KeyboardVisibilityUtil(activity).start()
        keyboardWatcher?.setListener(object : KeyboardVisibilityUtil.Listener{
            override fun onKeyboardHeightChanged(height: Int) {
                // A keyboard height of 300 gives translationY -300, lifting the view by 300; a
                // height of 0 puts it back.
                translationY = -height.toFloat()
            }
        })
    }

    override fun onDetachedFromWindow() {
        // The watcher started on attach stops here, so reattaching does not stack another one.
        (context as Activity).window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardWatcher)
        keyboardWatcher = null
        super.onDetachedFromWindow()
    }

    private class SavedState : BaseSavedState {

        internal var text: String? = null

        constructor(superState: Parcelable?) : super(superState)

        /**
         * Reads text in the same order writeToParcel wrote it, right after the superclass state.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            this.text = parcel.readString()
        }

        override fun writeToParcel(out: Parcel?, flags: Int) {
            super.writeToParcel(out, flags)
            out?.writeString(this.text)
        }

        companion object {
            /**
             * Exposed as a static field so the Parcelable framework can find the creator.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState>{
                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.text = typedText
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state of any other type restores no superclass state and leaves the field empty.
        val savedState = state as? SavedState
        super.onRestoreInstanceState(savedState?.superState)

        notifyTextChanges = false
        val text = savedState?.text ?: ""
        typedText = text
        notifyTextChanges = true
        requestLayout()
    }
}
