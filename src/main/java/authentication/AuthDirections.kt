package authentication

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.wsmediaq.qd.R

/** The auth screen's actions (Safe Args style). */
object AuthDirections {
    /**
     * Navigates by the action id alone, with no arguments.
     */
    fun toLogin(): NavDirections = ActionOnlyNavDirections(R.id.action_authFragment_to_loginFragment)
}
