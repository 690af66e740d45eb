/*
 * Provider factories for the two network interceptors. Each get builds a new instance, and the
 * encryption one pulls its Crypto and Gson from their providers at that moment.
 */
package api

import app.data.converters.Crypto
import app.network.AuthInterceptor
import app.network.EncryptionInterceptor
import com.google.gson.Gson
import javax.inject.Provider

object AuthInterceptorModule { @JvmStatic fun create() = Provider { AuthInterceptor() } }

object EncryptionInterceptorModule {
    @JvmStatic fun create(crypto: Provider<Crypto>, gson: Provider<Gson>) = Provider { EncryptionInterceptor(crypto.get(), gson.get()) }
}
