/*
 * Supplies the app's shared objects for dependency injection: the application, network client
 * setup, crypto key specs, JSON file storage, theme colours, a coroutine error handler and
 * signing-certificate fingerprints. Most functions build a new value from their arguments, Android
 * services or AppSecrets. Parameters let one result be passed into another, such as the Logger
 * that provideHttpLogger takes or the plugin that the client builder registers. ApiConfig is a
 * shared object that provideAppConfig changes before returning it.
 */
package app.di2

import a.b.c.A
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.core.content.ContextCompat
import app.common.AppSecrets
import app.common.StoragePaths
import app.data.converters.ApiConfig
import app.data.converters.DateFormatter
import com.bugsnag.android.okhttp.BugsnagOkHttpPlugin as HttpPlugin
import cache.FileStorage
import cache.GsonSerializer
import cache.Shelf
import com.bugsnag.android.Bugsnag
import com.google.gson.Gson
import com.welbera.dataprovider.models.ThemeManifest
import com.welbera.recording.RecordingRepository
import com.wsmediaq.qd.R
import java.security.MessageDigest
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object AppModule {
    fun provideApplication(
        context: Context,
    ): Application {
        // The cast throws ClassCastException if the application context is not an Application.
        return context.applicationContext as Application
    }

    fun provideSignatureConfig(
        signatures: List<String>
    ): A {
        return A(
            signatures.toTypedArray()
        )
    }

    fun providePackageName(
        context: Context
    ): String {
        return context.packageName
    }

    fun provideBaseUrl(): HttpUrl {
        // toHttpUrl throws IllegalArgumentException when the configured string is not a valid http
        // or https URL.
        return AppSecrets.baseUrl().toHttpUrl()
    }

    fun provideHttpPlugin(): HttpPlugin {
        return HttpPlugin()
    }

    fun provideThemeManifest(context: Context): ThemeManifest {
        // The four colours are read from resources and keyed by name. The images map starts empty.
        return ThemeManifest(
            colors = mapOf(
                "primary" to ContextCompat.getColor(context, R.color.primary),
                "primary_dark" to ContextCompat.getColor(context, R.color.primary_dark),
                "accent" to ContextCompat.getColor(context, R.color.accent),
                "primary_text" to ContextCompat.getColor(context, R.color.primary_text),
            ),
            images = HashMap()
        )
    }

    fun provideAppKey(): String = AppSecrets.appKey()

    /**
     * The CoroutineExceptionHandler companion is the standard handler key, so this handler takes
     * the exception-handler slot when it is added to a coroutine context.
     */
    fun provideCoroutineContext(): CoroutineExceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler)

    fun provideIvParameterSpec(): IvParameterSpec {
        // The IV is the UTF-8 bytes of the configured string, so its length depends on that
        // string.
        return IvParameterSpec(AppSecrets.iv().toByteArray())
    }

    fun provideAppConfig(
        context: Context
    ): ApiConfig {
        // Release mode when the app is not debuggable
        ApiConfig.setRelease((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0)
        // ApiConfig is a single shared object, so the release flag set here affects every user of
        // it.
        return ApiConfig
    }

    // Log lines are discarded
    fun provideLogAction(): HttpLoggingInterceptor.Logger = HttpLoggingInterceptor.Logger { }

    /**
     * At HEADERS level, request and response lines and headers are logged but bodies are not. The
     * two redacted headers show masked values.
     */
    fun provideHttpLogger(logger: HttpLoggingInterceptor.Logger): HttpLoggingInterceptor = HttpLoggingInterceptor(
        logger = logger
    ).apply {
        level = HttpLoggingInterceptor.Level.HEADERS
        redactHeader("Authorization")
        redactHeader("Cookie")
    }

    /**
     * The Bugsnag plugin is added as the event listener. The builder is returned before build(),
     * so callers can still add settings.
     */
    fun provideHttpClientConfig(
        plugin: HttpPlugin
    ): OkHttpClient.Builder = OkHttpClient.Builder().eventListener(
        plugin
    )

    fun provideSecretKeySpec(): SecretKeySpec {
        // SecretKeySpec does not check the key length. An AES cipher accepts only 16, 24 or 32
        // bytes, so the UTF-8 length of the configured string must be one of those.
        return SecretKeySpec(AppSecrets.secretKey().toByteArray(), "AES")
    }

    fun provideJsonStore(
        context: Context
    ): Shelf {
        // Files go under the app's private filesDir. Gson().newBuilder().create() gives the
        // default Gson settings.
        return Shelf(
            storage = FileStorage(context.filesDir),
            serializer = GsonSerializer(Gson().newBuilder().create())
        )
    }

    fun provideSignatureHashes(
        context: Context
    ): List<String> = try {
        val packageInfo = when {
            // From API 28 the signing info is used: with several signers the current signers are
            // hashed, and otherwise the full history, including rotated older certificates.
            // Earlier versions use the older signatures field.
            SDK_INT >= Build.VERSION_CODES.P -> {
                val signingInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                ).signingInfo
                if (signingInfo.hasMultipleSigners()) {
                    signingInfo.apkContentsSigners
                } else {
                    signingInfo.signingCertificateHistory
                }
            }

            else -> {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES
                ).signatures
            }
        }

        // SHA-1 fingerprint of each signing certificate
        packageInfo.map { signature ->
            MessageDigest.getInstance("SHA1").run {
                update(signature.toByteArray())
                DateFormatter.toHex(digest())
            }
        }
    } catch (e: Exception) {
        // Any failure, such as a missing package or null signing info, gives an empty list instead
        // of an exception.
        emptyList()
    }

    fun provideThemesDir(
        context: Context
    ): java.io.File {
        return StoragePaths.themesDir(context)
    }

    fun provideRecordingRepository(
        context: Context
    ): RecordingRepository = RecordingRepository(
        context = context
    )

    /**
     * Reports the exception to Bugsnag and prints its stack trace, then returns without
     * rethrowing. The view model's actor also calls it directly for failed fetches.
     */
    class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Bugsnag.notify(exception)
            exception.printStackTrace()
        }
    }
}
