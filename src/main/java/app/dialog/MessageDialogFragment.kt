/*
 * Shows a message's content in a scrollable dialog. The nested Builder makes the fragment, stores
 * a FragmentManager on it and then the Message, and the caller finishes with showDialog. Setting
 * the message also copies its content into the fragment arguments, so onViewCreated can read it
 * from there when the field is empty. showDialog throws unless the Builder stored a
 * FragmentManager first.
 */
package app.dialog

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.binding.CompleteMessageDialogBinding
import app.common.setFormattedText
import app.common.viewBinding
import com.welbera.dataprovider.models.Message

class MessageDialogFragment : BaseDialogFragment() {
    private val binding by viewBinding(CompleteMessageDialogBinding::bind)
    private var message: Message? = null
    private var fragmentManager: FragmentManager? = null

    /**
     * withMessage returns the dialog itself, not the Builder, so the chain ends with showDialog on
     * the fragment.
     */
    class Builder(fragmentManager: FragmentManager) {
        private var dialog: MessageDialogFragment = MessageDialogFragment().also {
            it.setFragmentManager(fragmentManager = fragmentManager)
        }

        fun withMessage(message: Message) = dialog.also {
            it.setMessage(message)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return CompleteMessageDialogBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the field is empty and the content comes from the arguments.
        binding.messageView.setFormattedText(message?.content ?: arguments?.getString("content"))
        // Lets the text view scroll when the content is taller than the view.
        binding.messageView.movementMethod = ScrollingMovementMethod()
    }

    private fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    private fun setMessage(message: Message) {
        this.message = message
        // This replaces any earlier arguments, and the key "content" must match the one read in
        // onViewCreated.
        arguments = bundleOf("content" to message.content)
    }

    fun showDialog() {
        fragmentManager?.let {
            show(it, null)
        } ?: throw IllegalStateException("No FragmentManager Provided")
    }
}
