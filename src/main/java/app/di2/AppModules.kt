/*
 * Supplies the root graph's bindings as Providers. Each factory wraps one AppModule call, or an
 * AppSecrets value, and runs it only when get is called, so nothing is built when the graph is
 * created. None of these Providers caches its result: every get calls the provider method again
 * and builds a new object. Factories that depend on other bindings take them as Providers and
 * resolve them inside their own get.
 */
package app.di2

import android.content.Context
import app.common.AppSecrets
import com.bugsnag.android.okhttp.BugsnagOkHttpPlugin
import javax.inject.Provider
import okhttp3.logging.HttpLoggingInterceptor

// The root graph's module factories, each handing out what its AppModule provider builds.
object LoggerModule { @JvmStatic fun create() = Provider { AppModule.provideLogAction() } }
/**
 * The logger is fetched inside get, so each interceptor is made with a freshly provided logger.
 */
object LogInterceptorModule { @JvmStatic fun create(logger: Provider<HttpLoggingInterceptor.Logger>) = Provider { AppModule.provideHttpLogger(logger.get()) } }
object BsOkHttpPluginModule { @JvmStatic fun create() = Provider { AppModule.provideHttpPlugin() } }
/**
 * The Bugsnag plugin is resolved inside get and passed to the client configuration built in the
 * same call.
 */
object BsOkHttpBuilderModule { @JvmStatic fun create(plugin: Provider<BugsnagOkHttpPlugin>) = Provider { AppModule.provideHttpClientConfig(plugin.get()) } }
object SecretKeySpecModule { @JvmStatic fun create() = Provider { AppModule.provideSecretKeySpec() } }
object IvParameterSpecModule { @JvmStatic fun create() = Provider { AppModule.provideIvParameterSpec() } }
object ApiConfigModule { @JvmStatic fun create(context: Provider<Context>) = Provider { AppModule.provideAppConfig(context.get()) } }
object BaseUrlModule { @JvmStatic fun create() = Provider { AppModule.provideBaseUrl() } }
object PreferencesModule { @JvmStatic fun create(context: Provider<Context>) = Provider { AppModule.provideJsonStore(context.get()) } }
object PackageNameModule { @JvmStatic fun create(context: Provider<Context>) = Provider { AppModule.providePackageName(context.get()) } }
object ThemesDirModule { @JvmStatic fun create(context: Provider<Context>) = Provider { AppModule.provideThemesDir(context.get()) } }
object ThemeManifestModule { @JvmStatic fun create(context: Provider<Context>) = Provider { AppModule.provideThemeManifest(context.get()) } }
/**
 * Reads the signature hashes from the context; DataProviderModule consumes this list.
 */
object StringListModule { @JvmStatic fun create(context: Provider<Context>) = Provider { AppModule.provideSignatureHashes(context.get()) } }
/**
 * hashes.get() runs on every get, so the hashes are read again each time a configuration is built.
 */
object DataProviderModule { @JvmStatic fun create(hashes: Provider<List<String>>) = Provider { AppModule.provideSignatureConfig(hashes.get()) } }
object ApplicationModule { @JvmStatic fun create(context: Provider<Context>) = Provider { AppModule.provideApplication(context.get()) } }
object RecordingModule { @JvmStatic fun create(context: Provider<Context>) = Provider { AppModule.provideRecordingRepository(context.get()) } }
object ExceptionHandlerModule { @JvmStatic fun create() = Provider { AppModule.provideCoroutineContext() } }

/** The XMLTV guide's address. */
object EpgUrlModule { @JvmStatic fun create() = Provider { AppSecrets.epgUrl() } }
