package app.main

/** How the live player is shown: in the preview pane or over the whole screen. */
enum class PlayerState { FULLSCREEN, PREVIEW }

/** Which way a zap moves through the channel list. */
enum class ZapDirection { NEXT, PREVIOUS }

/** A playlist-sync message: [loading] while the sync runs, then its result [text]. */
data class SyncMessage(val loading: Boolean, val text: String)
