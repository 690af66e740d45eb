/*
 * Shows a dialog that asks for the current parental PIN before removing it. The submit button
 * passes the typed text to PinViewModel. On a match, the PIN is cleared, the parent fragment's
 * SettingsViewModel is told through pinRemoved, and the dialog closes. On a mismatch, the field is
 * emptied and an error is shown while the dialog stays open.
 */
package app.pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.binding.RemovePinDialogBinding
import app.common.viewBinding
import app.di2.ViewModelFactory
import settings.SettingsViewModel

class RemovePinFragment(
    factory: ViewModelFactory) : DialogFragment() {

    private val binding by viewBinding(RemovePinDialogBinding::bind)
    private val pinViewModel by viewModels<PinViewModel> { factory }
    /**
     * Scoped to the parent fragment so the posted pinRemoved value reaches the screen that opened
     * this dialog; requireParentFragment throws if the dialog has no parent fragment.
     */
    private val settingsViewModel by viewModels<SettingsViewModel>(
        ownerProducer = { requireParentFragment() }
    ) { factory }

    private fun onConfirmClick(
        binding: RemovePinDialogBinding,
        view: View
    ) {
        val canClearPin = pinViewModel.checkPin(binding.passwordEdit.text.toString())
        // A wrong PIN returns early, so nothing is cleared or posted and the user can retry.
        if (!canClearPin) {
            binding.passwordEdit.setText("")
            binding.passwordEdit.error = "Please enter valid PIN"
            return
        }
        pinViewModel.clearPin()
        // postValue hands the value to observers later on the main thread, so it still arrives
        // after dismiss runs.
        settingsViewModel.pinRemoved.postValue(true)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            submitButton.setOnClickListener {
                onConfirmClick(this, it)
            }
            closeButton.setOnClickListener {
                onCancelClick(it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        RemovePinDialogBinding.inflate(inflater, container, false).root

}
