/*
 * Shows a dialog with a user's name, expiry date and account status, and two buttons. The nested
 * Builder makes one dialog, stores the FragmentManager, user and primary-button callback on it,
 * then shows it. onViewCreated reads those stored fields when it fills in the views.
 */
package app.accountinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.welbera.dataprovider.models.User
import app.common.viewBinding
import app.binding.AccountInfoDialogBinding
import app.data.converters.DateFormatter.formatDate
import app.dialog.BaseDialogFragment

class AccountInfoDialog: BaseDialogFragment() {

    private val binding by viewBinding(AccountInfoDialogBinding::bind)

    private var user: User? = null

    private var onPrimaryAction: (() -> Unit)? = null

    private var fragmentManager: FragmentManager? = null

    fun showAccountInfo() {
        // Only the Builder's init sets fragmentManager, so calling this on a dialog made any other
        // way throws IllegalStateException.
        val fragManager = fragmentManager ?: throw IllegalStateException("No FragmentManager Provided")
        show(fragManager, null)
    }

    class Builder(manager: FragmentManager) {

        private var dialog = AccountInfoDialog()

        init {
            dialog.fragmentManager = manager
        }

        fun setUser(user: User?): Builder {
            dialog.user = user
            return this
        }

        fun onPrimaryAction(action: (() -> Unit)?) : Builder {
            dialog.onPrimaryAction = action
            return this
        }

        fun show() {
            dialog.showAccountInfo()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return AccountInfoDialogBinding.inflate(
            inflater,
            container,
            false
        ).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {

            usernameView.text = user?.username
            // An expiry of 0 shows as unlimited. With a null user, the comparison is null rather
            // than 0L, so control goes to the else branch, where let yields null and the text is
            // cleared.
            if(user?.expiryDate == 0L) {
                expiryDateView.text = "Unlimited"
            }else {
                // The expiry date is stored in seconds.
                expiryDateView.text = user?.let {
                    // Multiplying by 1000 turns seconds into milliseconds for formatDate, so 1_000
                    // seconds becomes 1_000_000 ms.
                    formatDate(it.expiryDate * 1000, "MMM dd,yyyy")
                }
            }
            accountStatusView.text = user?.status

            // The primary button runs the callback and does not dismiss the dialog. Only the
            // secondary button closes it.
            primaryButton.setOnClickListener {
                onPrimaryAction?.invoke()
            }

            secondaryButton.setOnClickListener {
                dismiss()
            }
        }
    }


}
