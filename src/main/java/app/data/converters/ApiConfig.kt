package app.data.converters

/** Release builds talk to the backend encrypted (EncryptionInterceptor). */
object ApiConfig {
    /**
     * Encryption stays off until setRelease(true) is called.
     */
    private var release = false

    fun setRelease(release: Boolean) {
        this.release = release
    }

    fun isEncrypted(): Boolean = release
}
