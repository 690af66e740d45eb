package navigation

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * What the main screen shows next: the fragment (and its arguments) of the menu pane and of the
 * content pane, a null class leaving that pane as it is; [addToBackStack] lets Back return.
 */
data class Navigation(
    val menuPane: Pair<Class<out Fragment>?, Bundle?>,
    val contentPane: Pair<Class<out Fragment>?, Bundle?>,
    val addToBackStack: Boolean
)
