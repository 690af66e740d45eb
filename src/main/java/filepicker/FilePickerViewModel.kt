/*
 * Holds the picker's recording path. Reads fall back to the default recordings path when the
 * stored setting is blank, and writes go to settings.
 */
package filepicker

import android.os.Environment
import androidx.lifecycle.ViewModel
import app.common.AppSettings
import app.common.StoragePaths

class FilePickerViewModel(private val settings: AppSettings) : ViewModel() {

	var savedPath
		get() = if (settings.getRecPath().isBlank()) StoragePaths.recordingsPath
		else settings.getRecPath()
		set(value) {
			settings.setRecPath(value)
		}

	fun getExternalStoragePath(): String = Environment.getExternalStorageDirectory().path
}
