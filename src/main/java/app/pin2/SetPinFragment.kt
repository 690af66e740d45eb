/*
 * Dialog for entering and confirming a parental PIN. Save checks the two fields, stores the PIN
 * through PinViewModel, flags the change on a SettingsViewModel shared with the parent fragment,
 * and closes. Both view models come from the injected factory.
 */
package app.pin2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import app.binding.DialogSetPinBinding
import app.common.viewBinding
import app.dialog.BaseDialogFragment
import app.di2.ViewModelFactory
import settings.SettingsViewModel

class SetPinFragment(factory: ViewModelFactory) : BaseDialogFragment() {

    private val binding by viewBinding(DialogSetPinBinding::bind)

    private val pinViewModel: PinViewModel by viewModels { factory }
    /**
     * Scoped to the parent fragment so the parent observes the same pinUpdated;
     * requireParentFragment throws IllegalStateException if this dialog has no parent fragment.
     */
    private val sharedViewModel: SettingsViewModel by viewModels({ requireParentFragment() }) { factory }

    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onSaveClick(pinBinding: DialogSetPinBinding, view: View) {
        val pin = pinBinding.etPassword.text.toString()
        val confirm = pinBinding.etConfirm.text.toString()
        // Checks run in order and only the first failure is reported: a blank PIN, then a blank
        // confirmation, then a mismatch.
        when {
            pin.isBlank() -> pinBinding.etPassword.error = "Please enter password"
            confirm.isBlank() -> pinBinding.etConfirm.error = "Please confirm password"

            pin != confirm -> Toast.makeText(requireContext(), "Password doesn't match",
                Toast.LENGTH_SHORT
            ).show()

            else -> {

                pinViewModel.savePin(pin)
                // postValue hands the value to observers later on the main thread, not during this
                // call.
                sharedViewModel.pinUpdated.postValue(true)

                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {

            btnClose.setOnClickListener(::onCancelClick)
            btnSave.setOnClickListener { onSaveClick(binding, it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the root is returned; the viewBinding delegate binds its own DialogSetPinBinding to
        // this view when first used.
        return DialogSetPinBinding.inflate(inflater, container, false).root
    }
}
