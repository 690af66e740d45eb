package app.data.converters

/** What a login with username and password (LoginViewModel) leads to. */
sealed class LoginState {
    object Success : LoginState()
    object InvalidCredentials : LoginState()
    object Expired : LoginState()
    object ServerError : LoginState()
}

/** A wrong password and a blocked account are refused credentials. */
fun AuthResult.toLoginState(): LoginState = when (this) {
    is AuthResult.Active -> LoginState.Success
    is AuthResult.Expired -> LoginState.Expired
    is AuthResult.Blocked, AuthResult.Failed, AuthResult.NoToken -> LoginState.InvalidCredentials
    // Unknown counts as a server fault, not as refused credentials. The when is exhaustive, so a
    // new AuthResult must be mapped here to compile.
    AuthResult.Error, AuthResult.Unknown -> LoginState.ServerError
}
