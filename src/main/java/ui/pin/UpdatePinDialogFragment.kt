/*
 * Dialog that takes the old PIN, a new PIN and its confirmation, then checks them in a fixed order
 * and changes the PIN through PinViewModel. After a change it flags pinUpdated on the
 * SettingsViewModel shared with the parent fragment and closes. Both view models come from the
 * factory passed to the constructor, and PinViewModel is scoped to this dialog alone.
 */
package ui.pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import app.binding.DialogUpdatePinBinding
import app.common.viewBinding
import app.di2.ViewModelFactory
import app.dialog.BaseDialogFragment
import settings.SettingsViewModel

class UpdatePinDialogFragment(
    factory: ViewModelFactory
) : BaseDialogFragment() {

    private val binding by viewBinding(DialogUpdatePinBinding::bind)

    private val pinViewModel by viewModels<PinViewModel> { factory }

    // Shared with the parent fragment
    private val settingsViewModel by viewModels<SettingsViewModel>(
        { requireParentFragment() },
        factoryProducer = { factory }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return DialogUpdatePinBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnSave.setOnClickListener {
            val oldPin = binding.etOldPassword.text.toString()
            val newPin = binding.etNewPassword.text.toString()
            val confirmPin = binding.etConfirmPassword.text.toString()
            // Missing input is checked first, then the old PIN, then the match. A wrong old PIN is
            // therefore reported even when the new entries differ.
            if (oldPin.isBlank()) {
                binding.etOldPassword.error = "Please enter old PIN"
                return@setOnClickListener
            }
            if (newPin.isBlank()) {
                binding.etNewPassword.error = "Please enter new PIN"
                return@setOnClickListener
            }
            // The confirmation uses isEmpty rather than isBlank. A confirmation of only spaces
            // passes here but cannot equal the non-blank new PIN, so it ends in the mismatch
            // message.
            if (confirmPin.isEmpty()) {
                binding.etConfirmPassword.error = "Please confirm new PIN"
                return@setOnClickListener
            }
            if (!pinViewModel.checkOldPin(oldPin)) {
                Toast.makeText(requireContext(), "Invalid Old PIN", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if (newPin != confirmPin) {
                Toast.makeText(requireContext(), "PIN doesn't match", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // changePin checks the old PIN again. Its result is not used here, because the check
            // above has already passed.
            pinViewModel.changePin(oldPin, newPin)
            Toast.makeText(requireContext(), "PIN updated", Toast.LENGTH_LONG).show()
            // The flag is set before dismiss so that the parent fragment, which owns this view
            // model, can react after the dialog closes.
            settingsViewModel.pinUpdated.postValue(true)
            dismiss()
        }
    }
}
