/*
 * Marks each request with the X-Encrypted header. When the response carries the header too, its
 * body is decrypted with Crypto, parsed as JSON and re-serialized into a plain JSON body, and the
 * header is removed.
 */
package app.network

import app.data.converters.Crypto
import com.google.gson.Gson
import com.google.gson.JsonElement
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/** Asks the backend for AES-encrypted answers and decrypts them back to their JSON. */
class EncryptionInterceptor(private val crypto: Crypto, private val gson: Gson) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request().newBuilder().header(HEADER, "1").build())
        // A response without the header passes through untouched, so plain answers still work.
        if (response.header(HEADER) == null) return response
        // string() consumes the body; a decryption failure or invalid JSON throws out of the call.
        val json = gson.fromJson(crypto.decrypt(response.body!!.string()), JsonElement::class.java)
        return response.newBuilder().removeHeader(HEADER)
            .body(gson.toJson(json).toResponseBody("application/json".toMediaType())).build()
    }

    companion object {
        const val HEADER = "X-Encrypted"
    }
}
