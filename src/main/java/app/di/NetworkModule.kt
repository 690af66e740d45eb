/*
 * Configures JSON parsing and HTTP for the remote API. provideGson and createOkHttpClient produce
 * the pieces that createApi combines into a Retrofit Api. When ApiConfig reports encryption, a
 * derived client adds EncryptionInterceptor last, so requests pass through auth, then logging,
 * then encryption.
 */
package app.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.welbera.dataprovider.models.Episode
import com.welbera.dataprovider.models.MovieInfo
import com.welbera.dataprovider.utils.BooleanTypeAdapter
import app.network.Api
import app.network.AuthInterceptor
import app.network.EncryptionInterceptor
import app.data.converters.ApiConfig
import okhttp3.ConnectionSpec
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object NetworkModule {

    fun provideGson(): Gson {
        // Date fields use the yyyy-MM-dd HH:mm:ss pattern. MovieInfo, Kotlin Boolean and
        // List<Episode> get custom adapters instead of Gson's reflective handling.
        return GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .registerTypeAdapter(MovieInfo::class.java, MovieInfo.Deserializer())
            .registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter())
            .registerTypeAdapter(EpisodeListType().type, Episode.Deserializer())
            .create()
    }

    /**
     * Builds the OkHttpClient with auth + logging interceptors.
     */
    fun createOkHttpClient(
        interceptor: AuthInterceptor,
        logInterceptor: HttpLoggingInterceptor,
        builder: OkHttpClient.Builder
    ): OkHttpClient {
        // Building first and then calling newBuilder leaves the caller's builder unchanged. Auth
        // runs before logging, so the log shows the auth changes. CLEARTEXT is what lets plain
        // http URLs through alongside modern TLS.
        return builder.build().newBuilder()
            .addInterceptor(interceptor)
            .addInterceptor(logInterceptor)
            .connectionSpecs(listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
            .readTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Builds the Retrofit-backed [Api].
     */
    fun createApi(
        baseUrl: HttpUrl,
        client: OkHttpClient,
        encInterceptor: EncryptionInterceptor,
        gson: Gson,
        apiConfig: ApiConfig
    ): Api {
        // The encryption interceptor is added to a derived builder, so the shared client is
        // left as it was.
        return if (apiConfig.isEncrypted()) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.newBuilder().addInterceptor(encInterceptor).build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(Api::class.java)
        } else {
            Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create(gson)).build().create(Api::class.java)
        }
    }

    /**
     * The TypeToken subclass keeps the List<Episode> type argument, so the Episode deserializer
     * applies to that exact list type only.
     */
    class EpisodeListType : TypeToken<List<Episode>>()
}
