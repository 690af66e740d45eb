package core

import app.data.converters.AuthResult

/** What the automatic sign-in (AuthViewModel) leads to. */
sealed class AuthState {
    object Success : AuthState()
    object LoginRequired : AuthState()
    object InvalidLogin : AuthState()
    object Expired : AuthState()
    object ServerError : AuthState()
}

/** No stored token asks for the login screen; a refused or blocked account is an invalid login. */
fun AuthResult.toAuthState(): AuthState = when (this) {
    is AuthResult.Active -> AuthState.Success
    AuthResult.NoToken -> AuthState.LoginRequired
    is AuthResult.Expired -> AuthState.Expired
    is AuthResult.Blocked, AuthResult.Failed -> AuthState.InvalidLogin
    AuthResult.Error, AuthResult.Unknown -> AuthState.ServerError
}
