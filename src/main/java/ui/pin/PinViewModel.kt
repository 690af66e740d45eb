/*
 * Checks and replaces the parental PIN in AppSettings by exact string match. changePin writes only
 * when the old PIN matches and returns whether it did.
 */
package ui.pin

import androidx.lifecycle.ViewModel
import app.common.AppSettings

class PinViewModel(
    private val settings: AppSettings
) : ViewModel() {

    fun checkOldPin(oldPin: String): Boolean {
        return settings.getParentalPin() == oldPin
    }

    fun changePin(oldPin: String, newPin: String): Boolean {
        if (settings.getParentalPin() == oldPin) {
            settings.setParentalPin(newPin)
            return true
        }
        return false
    }

}
