package chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.binding.FragmentChatBinding
import app.common.viewBinding
import app.di2.ViewModelFactory
import app.dialog.BaseDialogFragment
import app.dialog.MessageDialogFragment
import app.dialog.ReportStreamDialogFragment

/**
 * Messages: the list from the server; a click opens one (and marks it read), "New Message" writes
 * one in the submit-message dialog and sends it. A full-screen dialog: the options bar adds it with no container.
 */
class ChatFragment(
    factory: ViewModelFactory,
    private val adapter: ChatAdapter
) : BaseDialogFragment() {

    /**
     * Binds to the view that onCreateView inflates, so it is only valid between onViewCreated and
     * onDestroyView.
     */
    private val binding by viewBinding(FragmentChatBinding::bind)
    private val viewModel: ChatViewModel by viewModels { factory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentChatBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marks the message read on the server before showing it; a failed mark still opens the
        // dialog.
        adapter.onClickListener = {
            viewModel.markRead(it)
            MessageDialogFragment.Builder(childFragmentManager).withMessage(it).showDialog()
        }
        binding.rvMessages.adapter = adapter
        binding.btnNewMessage.setOnClickListener {
            // The child manager keeps the dialogs tied to this fragment and closes them with it.
            ReportStreamDialogFragment.Builder(childFragmentManager)
                .withReportMessage("New Message")
                .withReportListener { text -> if (text.isNotBlank()) viewModel.send(text) }
                .show()
        }
        // Tied to the view's lifecycle, so a rebuilt view does not add a second observer.
        viewModel.messages.observe(viewLifecycleOwner) { adapter.submitList(it) }
        // Runs on every view creation, so reopening the screen fetches the list again.
        viewModel.load()
    }
}
