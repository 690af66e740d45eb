/*
 * Shows an incoming notification's title and message in a scrollable dialog. The nested Builder
 * makes the fragment, stores a FragmentManager and then the notification on it, and the caller
 * finishes with showDialog. Unlike the message dialog, the notification is kept only in a field
 * and read in onViewCreated, and nothing is written to the arguments. showDialog throws when no
 * FragmentManager was stored.
 */
package app.dialog

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.NotificationDialogBinding
import app.common.setFormattedText
import app.common.viewBinding
import app.notification.IncomingMessage

class NotificationDialogFragment : BaseDialogFragment() {
    private val binding by viewBinding(NotificationDialogBinding::bind)
    private var notification: IncomingMessage? = null
    private var fragmentManager: FragmentManager? = null

    class Builder(fragmentManager: FragmentManager) {
        private var dialog: NotificationDialogFragment = NotificationDialogFragment().also {
            it.setFragmentManager(fragmentManager = fragmentManager)
        }

        /**
         * Returns the fragment, so the caller goes on with showDialog rather than another Builder
         * call.
         */
        fun withNotification(notification: IncomingMessage) = dialog.also {
            it.setNotification(notification)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return NotificationDialogBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no notification set, null goes to both setFormattedText and the title view.
        binding.messageView.setFormattedText(notification?.message)
        binding.messageView.movementMethod = ScrollingMovementMethod()
        binding.titleView.text = notification?.title
    }

    private fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    private fun setNotification(incomingMessage: IncomingMessage) {
        this.notification = incomingMessage
    }

    fun showDialog() {
        fragmentManager?.let {
            show(it, null)
        } ?: throw IllegalStateException("No FragmentManager Provided")
    }
}
