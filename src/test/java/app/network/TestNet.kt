/*
 * Builds the network pieces the way NetworkModule builds them, aimed at a Backend started on a
 * free port, and exposes each one for tests: API, auth interceptor, crypto, in-memory settings and
 * a Room database. Create one per test and call backend.stop() when done.
 */
package app.network

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.common.AppSecrets
import app.data.converters.ApiConfig
import app.data.converters.Crypto
import app.data.converters.UserSettings
import app.di.NetworkModule
import app.repository.AuthRepository
import backend.Backend
import cache.GsonSerializer
import cache.MemoryStorage
import cache.Shelf
import com.welbera.dataprovider.local.DPDatabase
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/** The app's network parts wired as the DI wires them, against a fresh backend stand-in. */
class TestNet(encrypted: Boolean = false) {
    /**
     * Port 0 lets the system choose a free port, and the server URL is published as a system
     * property. Field initialisers run top to bottom, so this happens before the client and API
     * below are built.
     */
    val backend: Backend = Backend.start(0).also { System.setProperty("iptv.backend", it.url()) }
    val gson = NetworkModule.provideGson()
    val crypto = Crypto(SecretKeySpec(AppSecrets.secretKey().toByteArray(), "AES"), IvParameterSpec(AppSecrets.iv().toByteArray()))
    val auth = AuthInterceptor()
    val client: OkHttpClient = NetworkModule.createOkHttpClient(auth, HttpLoggingInterceptor(), OkHttpClient.Builder())
    /**
     * ApiConfig is used as a shared object, so setRelease(encrypted) stays in effect for later
     * users in the same process until another TestNet sets it again.
     */
    val api: Api = NetworkModule.createApi(AppSecrets.baseUrl().toHttpUrl(), client, EncryptionInterceptor(crypto, gson), gson,
        ApiConfig.apply { setRelease(encrypted) })
    val settings = UserSettings(Shelf(MemoryStorage(), GsonSerializer(gson)))
    /**
     * Lazy, so a test that never uses the database never builds one. Main-thread queries are
     * allowed because tests call DAOs directly.
     */
    val db: DPDatabase by lazy {
        Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DPDatabase::class.java).allowMainThreadQueries().build()
    }

    /**
     * Each call builds a new repository over the same settings and interceptor, so whatever one
     * call saves is seen by the next.
     */
    fun authRepository() = AuthRepository(settings, auth, crypto, "com.wsmediaq.qd", api)
}
