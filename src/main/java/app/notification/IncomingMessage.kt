package app.notification

/** A push message: [type] says whom or what it is for; [title] and [message] are shown to the user. */
data class IncomingMessage(val type: String, val title: String?, val message: String?)
