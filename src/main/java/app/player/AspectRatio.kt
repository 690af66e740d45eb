package app.player

/** How [VideoView] sizes the picture inside itself. */
enum class AspectRatio {
    /** The video's own ratio, as large as fits. */
    AR_ASPECT_FIT_PARENT,
    /** 16:9, as large as fits. */
    AR_16_9_FIT_PARENT
}
