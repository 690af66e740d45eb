/*
 * Turns a navigation Bundle into this fragment's typed argument, which holds a single required,
 * non-null "path" string. A missing key and a stored null both throw IllegalArgumentException,
 * with separate messages.
 */
package app.player2

import android.os.Bundle
import androidx.navigation.NavArgs

data class LocalPlayerFragmentArgs(
    val path: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LocalPlayerFragmentArgs {
            bundle.setClassLoader(LocalPlayerFragmentArgs::class.java.getClassLoader())
            val __path : String?
            if (bundle.containsKey("path")) {
                __path = bundle.getString("path")
                // A key can be present yet hold null, so this check is separate from the
                // containsKey test above.
                if (__path == null) {
                    throw IllegalArgumentException("Argument \"path\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"path\" is missing and does not have an android:defaultValue")
            }
            return LocalPlayerFragmentArgs(path = __path)
        }
    }
}
