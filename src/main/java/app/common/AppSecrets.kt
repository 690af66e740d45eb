package app.common

/**
 * The backend's address comes from one setting, the system property "iptv.backend" (default: this
 * machine's loopback); the app key, AES key and IV are the values the backend shares.
 */
object AppSecrets {
    fun baseUrl(): String = System.getProperty("iptv.backend", "http://127.0.0.1:8080/").let { if (it.endsWith("/")) it else "$it/" }
    fun epgUrl(): String = baseUrl() + "xmltv.xml"
    /** The speed test's download and upload, served by the same backend. */
    fun speedTestUrl(name: String): String = baseUrl() + "speedtest/" + name
    fun pingHost(): String = java.net.URI(baseUrl()).host
    fun appKey(): String = "qd-app-key"
    fun secretKey(): String = "0123456789abcdef"
    fun iv(): String = "fedcba9876543210"
}
