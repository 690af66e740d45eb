/*
 * Collects a free-text report in a dialog. The Builder sets the title text and a listener on the
 * fragment, then shows it. The submit button passes the typed text to the listener and closes the
 * dialog. The listener is held only in a field.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.SubmitMessageDialogBinding
import app.common.viewBinding
import com.wsmediaq.qd.R

class ReportStreamDialogFragment private constructor() : BaseDialogFragment() {
    private val binding by viewBinding(SubmitMessageDialogBinding::bind)
    private var reportListener: ((message: String) -> Unit)? = null
    var reportMessage: String = ""

    class Builder(
        private val fragmentManager: FragmentManager
    ) {
        /**
         * The constructor is private, so this Builder is the only way to get an instance.
         */
        private val dialog = ReportStreamDialogFragment()

        fun withReportMessage(value: String) = apply {
            dialog.reportMessage = value
        }

        fun withReportListener(listener: ((message: String) -> Unit)) = apply {
            dialog.setReportListener(listener)
        }

        fun show() = dialog.show(fragmentManager, null)
    }

    fun setReportListener(listener: ((message: String) -> Unit)?) {
        reportListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_report_stream, group, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            titleView.text = reportMessage
            submitButton.setOnClickListener {
                // With no listener the call is skipped, but the dialog is still dismissed. Empty
                // text is passed on as it is.
                reportListener?.invoke(messageEdit.text.toString())
                dismiss()
            }
        }
    }
}
