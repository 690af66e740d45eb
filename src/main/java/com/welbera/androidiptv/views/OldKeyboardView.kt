/*
 * A grid of on-screen key buttons that turns each click into a single Int and passes it to whoever
 * set onKeyListener. The init block adds the inflated layout and wires every key button to one
 * shared click handler. That handler picks the code by button id for the four special keys and by
 * label text for all the others.
 */
package com.welbera.androidiptv.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.binding.KeyboardViewBinding
import app.common.layoutInflator
import com.wsmediaq.qd.R

class OldKeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent, so init must add the root to this view before the buttons belong
     * to it.
     */
    private val binding = KeyboardViewBinding.inflate(layoutInflator)

    /**
     * Receives a KeyEvent key code for space, clear, backspace and done, and a character code for
     * every other key; while it is null, clicks are dropped.
     */
    var onKeyListener: ((keyCode: Int) -> Unit)? = null

    /**
     * Ordinary keys send the code of their label's first character, so a key labelled "a" sends
     * 97; a view that is not a TextView sends -1.
     */
    private val clickHandler: (View) -> Unit = {
        // Get keycode to send
        val keyCode = when (it.id) {
            R.id.btn_space -> KeyEvent.KEYCODE_SPACE
            R.id.btn_clear -> KeyEvent.KEYCODE_CLEAR
            R.id.btn_backspace -> KeyEvent.KEYCODE_DEL
            R.id.btn_done -> KeyEvent.KEYCODE_ENTER
            else -> (it as? TextView)?.text?.first()?.code ?: -1
        }

        onKeyListener?.invoke(keyCode)
    }

    init {
        addView(binding.root)
        with(binding) {
            // key1 through key47 all share clickHandler, so a key added to the layout only works
            // once it is also wired here.
            key1.setOnClickListener(clickHandler); key2.setOnClickListener(clickHandler); key3.setOnClickListener(clickHandler)
            key4.setOnClickListener(clickHandler); key5.setOnClickListener(clickHandler); key6.setOnClickListener(clickHandler)
            key7.setOnClickListener(clickHandler); key8.setOnClickListener(clickHandler); key9.setOnClickListener(clickHandler)
            key10.setOnClickListener(clickHandler); key11.setOnClickListener(clickHandler); key12.setOnClickListener(clickHandler)
            key13.setOnClickListener(clickHandler); key14.setOnClickListener(clickHandler); key15.setOnClickListener(clickHandler)
            key16.setOnClickListener(clickHandler); key17.setOnClickListener(clickHandler); key18.setOnClickListener(clickHandler)
            key19.setOnClickListener(clickHandler); key20.setOnClickListener(clickHandler); key21.setOnClickListener(clickHandler)
            key22.setOnClickListener(clickHandler); key23.setOnClickListener(clickHandler); key24.setOnClickListener(clickHandler)
            key25.setOnClickListener(clickHandler); key26.setOnClickListener(clickHandler); key27.setOnClickListener(clickHandler)
            key28.setOnClickListener(clickHandler); key29.setOnClickListener(clickHandler); key30.setOnClickListener(clickHandler)
            key31.setOnClickListener(clickHandler); key32.setOnClickListener(clickHandler); key33.setOnClickListener(clickHandler)
            key34.setOnClickListener(clickHandler); key35.setOnClickListener(clickHandler); key36.setOnClickListener(clickHandler)
            key37.setOnClickListener(clickHandler); key38.setOnClickListener(clickHandler); key39.setOnClickListener(clickHandler)
            key40.setOnClickListener(clickHandler); key41.setOnClickListener(clickHandler); key42.setOnClickListener(clickHandler)
            key43.setOnClickListener(clickHandler); key44.setOnClickListener(clickHandler); key45.setOnClickListener(clickHandler)
            key46.setOnClickListener(clickHandler); key47.setOnClickListener(clickHandler)
        }
    }
}
