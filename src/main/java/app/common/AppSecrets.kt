package app.common

import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * All values come from one setting, the system property "iptv.backend" pointing at this machine: the
 * backend's base URL, with the app key, AES key and IV as its query (?app=&key=&iv=).
 */
object AppSecrets {
    /**
     * The property is read on every call, so a change takes effect at the next call. Without the
     * property, the default is the local loopback on port 8080.
     */
    private fun setting(): String = System.getProperty("iptv.backend", "http://127.0.0.1:8080/")
    /**
     * A missing parameter gives "".
     */
    private fun param(name: String): String = setting().toHttpUrl().queryParameter(name).orEmpty()
    fun baseUrl(): String = setting().substringBefore('?').let { if (it.endsWith("/")) it else "$it/" }
    fun epgUrl(): String = baseUrl() + "xmltv.xml"
    /** The speed test's download and upload, served by the same backend. */
    fun speedTestUrl(name: String): String = baseUrl() + "speedtest/" + name
    fun pingHost(): String = java.net.URI(baseUrl()).host
    fun appKey(): String = param("app")
    fun secretKey(): String = param("key")
    fun iv(): String = param("iv")
}
