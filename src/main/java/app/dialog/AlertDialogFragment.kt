/*
 * Shows a full-screen alert with a title, a message and up to three buttons, set up through the
 * nested Builder. The Builder writes each setting straight into the private fields of one new
 * fragment and stores the FragmentManager it was given. Its show() then calls showDialog, which
 * adds the fragment through that manager. The fields reach the layout only when onViewCreated
 * runs, so every setter must be called before show. A button whose text is empty is hidden;
 * otherwise its click passes the dialog and the button's index 0, 1 or 2 to its listener.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.AlertDialogBinding
import app.common.gone
import app.common.viewBinding
import app.common.visible

class AlertDialogFragment : BaseDialogFragment() {

    private var title: String = ""
    private var message: String = ""
    private var button1Text: String = ""
    private var button2Text: String = ""
    private var button3Text: String = ""
    private var button1Listener: ((DialogInterface, Int) -> Unit)? = null
    private var button2Listener: ((DialogInterface, Int) -> Unit)? = null
    private var button3Listener: ((DialogInterface, Int) -> Unit)? = null
    /**
     * Set only by the Builder; showDialog throws if it is still null.
     */
    private var fragmentManager: FragmentManager? = null
    private val binding by viewBinding(AlertDialogBinding::bind)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return AlertDialogBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // Inside with(binding), title and message name the views, so the qualified this is
            // needed to reach the fields of the same names.
            title.text = this@AlertDialogFragment.title
            message.text = this@AlertDialogFragment.message
            // An empty text marks an unused button: setButton1("", null), for example, leaves
            // button1 gone, so it takes no layout space.
            if (button1Text.isEmpty()) {
                button1.gone()
            } else {
                button1.visible()
                button1.text = button1Text
                button1.setOnClickListener { onButton1Click(it) }
            }
            if (button2Text.isEmpty()) {
                button2.gone()
            } else {
                button2.visible()
                button2.text = button2Text
                button2.setOnClickListener { onButton2Click(it) }
            }
            if (button3Text.isEmpty()) {
                button3.gone()
            } else {
                button3.visible()
                button3.text = button3Text
                button3.setOnClickListener { onButton3Click(it) }
            }
        }
    }

    private fun onButton1Click(view: View) {
        // The listener gets the dialog and the zero-based button index; the dialog stays open
        // unless the listener dismisses it.
        button1Listener?.invoke(requireDialog(), 0)
    }

    private fun onButton2Click(view: View) {
        button2Listener?.invoke(requireDialog(), 1)
    }

    private fun onButton3Click(view: View) {
        button3Listener?.invoke(requireDialog(), 2)
    }

    fun showDialog() {
        val manager = fragmentManager
            ?: throw IllegalStateException("No FragmentManager Provided")
        show(manager, null)
    }

    class Builder(manager: FragmentManager) {

        /**
         * Each Builder fills in exactly one fragment instance, created when the Builder is
         * constructed.
         */
        private var dialog = AlertDialogFragment()

        init {
            dialog.fragmentManager = manager
        }

        fun setTitle(title: String): Builder {
            dialog.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            dialog.message = message
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            dialog.isCancelable = cancelable
            return this
        }

        /**
         * A null listener still shows the button when the text is non-empty, and clicks then do
         * nothing.
         */
        fun setButton1(text: String, listener: ((DialogInterface, Int) -> Unit)?): Builder {
            dialog.button1Text = text
            dialog.button1Listener = listener
            return this
        }

        fun setButton2(text: String, listener: ((DialogInterface, Int) -> Unit)?): Builder {
            dialog.button2Text = text
            dialog.button2Listener = listener
            return this
        }

        fun setButton3(text: String, listener: ((DialogInterface, Int) -> Unit)?): Builder {
            dialog.button3Text = text
            dialog.button3Listener = listener
            return this
        }

        fun show() {
            dialog.showDialog()
        }
    }
}
