/*
 * Fixed paths: a Recordings folder at the external storage root, and a themes folder in
 * app-private files.
 */
package app.common

import android.content.Context
import android.os.Environment
import java.io.File

object StoragePaths {

    /**
     * Computed once when the object loads; it ends with a slash.
     */
    val recordingsPath: String =
        "${Environment.getExternalStorageDirectory().path}/Recordings/"

    fun themesDir(context: Context) = File(context.filesDir, "themes")
}
