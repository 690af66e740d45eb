/*
 * Checks a typed PIN against the stored parental PIN, and clears it by storing an empty string.
 */
package app.pin

import androidx.lifecycle.ViewModel
import app.common.AppSettings

class PinViewModel(
    private val settings: AppSettings): ViewModel() {

    fun checkPin(pin: String) : Boolean {
        return settings.getParentalPin() == pin
    }

    fun clearPin() {
        settings.setParentalPin("")
    }

}
