package utils

import android.widget.Toast
import androidx.fragment.app.Fragment

/** Shows [message] briefly over the screen. */
fun Fragment.showMessage(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
