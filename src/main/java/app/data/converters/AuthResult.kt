/*
 * Sign-in outcomes: Active, Expired and Blocked carry the signed-in User, and the four objects
 * carry nothing. toLoginState maps each to a LoginState.
 */
package app.data.converters

import com.welbera.dataprovider.models.User

/** The outcome of a sign-in (AuthRepository). */
sealed class AuthResult {
    object NoToken : AuthResult()
    class Active(val user: User) : AuthResult()
    class Expired(val user: User) : AuthResult()
    class Blocked(val user: User) : AuthResult()
    object Failed : AuthResult()
    object Unknown : AuthResult()
    object Error : AuthResult()
}
