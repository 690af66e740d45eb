/*
 * Hands a new parental PIN straight to AppSettings for storage.
 */
package app.pin2

import androidx.lifecycle.ViewModel
import app.common.AppSettings

class PinViewModel(private val settings: AppSettings) : ViewModel() {

    fun savePin(pin: String) {

        settings.setParentalPin(pin)
    }
}
