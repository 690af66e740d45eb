/*
 * Shows a progress dialog whose text can be set before or after its view exists. setMessage stores
 * the text and tries to write it to the view at once, and onViewCreated writes the stored text
 * once the view is made.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ProgressDialogBinding
import app.common.viewBinding

class ProgressDialogFragment : BaseDialogFragment() {
    private val binding by viewBinding(ProgressDialogBinding::bind)
    /**
     * Stays empty until setMessage is called, so the label starts blank.
     */
    private var message: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ProgressDialogBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.message.text = message
    }

    fun setMessage(message: String) {
        this.message = message
        // The view may not exist yet; the stored message is applied in onViewCreated
        runCatching {
            binding.message.text = message
        }
    }
}
