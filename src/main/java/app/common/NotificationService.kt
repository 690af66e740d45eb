package app.common

import android.content.Context
import app.notification.IncomingMessage
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Push messages by topic, over plain HTTP: each subscribed topic is polled on the backend
 * (GET push?topic=…&since=…, every [POLL_MS]) and each message newer than the last one seen goes
 * to its handler, on a background thread, unless unsubscribed meanwhile. The backend is the one set when the
 * service is made.
 */
class NotificationService(@Suppress("unused") private val context: Context) {
    private val client = OkHttpClient()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val jobs = ConcurrentHashMap<String, Job>()
    /**
     * The base is fixed here, so a later change to the property does not move an existing service.
     */
    private val base = AppSecrets.baseUrl().toHttpUrl()

    fun subscribe(topic: String, handler: (IncomingMessage) -> Unit) {
        // A second subscribe to the same topic cancels the earlier poller and replaces it.
        jobs.put(topic, scope.launch {
            // The first poll asks only for messages after subscribing.
            var since = System.currentTimeMillis() - 1
            while (isActive) {
                // A failed request or bad JSON is dropped, and the same since is asked for again
                // at the next poll.
                runCatching {
                    val url = base.newBuilder().addPathSegment("push")
                        .addQueryParameter("topic", topic).addQueryParameter("since", "$since").build()
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        JsonParser.parseString(response.body!!.string()).asJsonArray.map { it.asJsonObject }.forEach {
                            // since moves to the newest time seen. For example, messages at 1000
                            // and 1500 make the next poll ask since=1500.
                            since = maxOf(since, it["time"].asLong)
                            // This is checked per message, so none reach the handler after a
                            // cancel. The handler runs on an IO thread, and type falls back to the
                            // topic.
                            if (isActive) handler(IncomingMessage(it["type"]?.asString ?: topic, it["title"]?.asString, it["message"]?.asString))
                        }
                    }
                }
                // Cancellation also takes effect in this delay between polls.
                delay(POLL_MS)
            }
        })?.cancel()
    }

    fun unsubscribe(topic: String) {
        jobs.remove(topic)?.cancel()
    }

    /**
     * The keys are copied first, so removing entries does not disturb the iteration.
     */
    fun unsubscribeAll() = jobs.keys.toList().forEach(::unsubscribe)

    companion object {
        const val POLL_MS = 2000L
    }
}
