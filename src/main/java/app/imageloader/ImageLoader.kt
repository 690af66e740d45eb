/*
 * Builds a Coil image loader from builder settings. build() takes a share of the device's
 * available memory and splits it between a bitmap pool and a strong memory cache. It then picks
 * real or empty weak-cache and reference-counting parts from the flags. It joins these into a
 * RealImageLoader, using defaults for any call factory, event listener, registry or logger left
 * unset. The companion invoke builds one with every default.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.imageloader

import android.content.Context
import coil.ComponentRegistry
import coil.EventListener
import coil.RealImageLoader
import coil.bitmap.BitmapReferenceCounter
import coil.bitmap.EmptyBitmapReferenceCounter
import coil.bitmap.RealBitmapPool
import coil.bitmap.RealBitmapReferenceCounter
import coil.memory.EmptyWeakMemoryCache
import coil.memory.RealMemoryCache
import coil.memory.RealWeakMemoryCache
import coil.memory.StrongMemoryCache
import coil.memory.WeakMemoryCache
import coil.request.DefaultRequestOptions
import coil.request.Disposable
import coil.request.ImageRequest
import coil.util.CoilUtils
import coil.util.ImageLoaderOptions
import coil.util.Logger
import coil.util.Utils
import coil.util.lazyCallFactory
import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * A service class that executes [ImageRequest]s.
 */
interface ImageLoader {

    /**
     * Enqueue the [request] to be executed.
     */
    fun enqueue(request: ImageRequest): Disposable

    /**
     * Holds settings as mutable fields that are read only when build() runs, so changes to them
     * must come before build().
     */
    class Builder(context: Context) {

        // Mutable fields.
        private val applicationContext: Context = context.applicationContext
        private var defaults = DefaultRequestOptions()
        /**
         * This is a fraction of the app's memory, turned into bytes in build().
         */
        private var availableMemoryPercentage = Utils.getDefaultAvailableMemoryPercentage(applicationContext)
        private var bitmapPoolPercent = Utils.getDefaultBitmapPoolPercentage()
        private var allowHardware = true
        private var bitmapPoolEnabled = true
        private var networkObserverEnabled = true
        private var weakReferencesEnabled = true
        private var callFactory: Call.Factory? = null
        private var eventListenerFactory: EventListener.Factory? = null
        private var componentRegistry: ComponentRegistry? = null
        private var logger: Logger? = null

        // Lazily creates the default OkHttp client with a disk cache.
        private fun buildDefaultCallFactory(): Call.Factory {
            // The OkHttpClient and its disk cache are created on first use, not when build() runs.
            return lazyCallFactory {
                OkHttpClient.Builder()
                    .cache(CoilUtils.createDefaultCache(applicationContext))
                    .build()
            }
        }

        /**
         * Build a new [ImageLoader] instance.
         */
        fun build(): coil.ImageLoader {
            val availableMemorySize = Utils.calculateAvailableMemorySize(applicationContext, availableMemoryPercentage)
            // With 200_000_000 bytes available and a pool percent of 0.5, the pool gets
            // 100_000_000 and the memory cache gets the other 100_000_000. With the pool disabled,
            // the pool gets 0 and the cache gets all 200_000_000.
            val bitmapPoolSize = ((if (bitmapPoolEnabled) bitmapPoolPercent else 0.0) * availableMemorySize).toInt()
            val memoryCacheSize = (availableMemorySize - bitmapPoolSize).toInt()

            // A pool is still created when pooling is disabled, but with size 0.
            val bitmapPool = RealBitmapPool(bitmapPoolSize, logger = logger)
            val weakMemoryCache: WeakMemoryCache = if (weakReferencesEnabled) {
                RealWeakMemoryCache(logger)
            } else {
                EmptyWeakMemoryCache
            }
            // Reference counting is tied to the pool flag. Without the pool, the empty counter is
            // used, even if weak references are on.
            val referenceCounter: BitmapReferenceCounter = if (bitmapPoolEnabled) {
                RealBitmapReferenceCounter(weakMemoryCache, bitmapPool, logger)
            } else {
                EmptyBitmapReferenceCounter
            }
            val memoryCache = StrongMemoryCache.invoke(weakMemoryCache, referenceCounter, memoryCacheSize, logger)

            // The defaults are copied with the allowHardware flag applied, so the flag overrides
            // whatever the stored defaults held.
            return RealImageLoader(
                applicationContext,
                defaults.copy(allowHardware = allowHardware),
                bitmapPool,
                RealMemoryCache(memoryCache, weakMemoryCache, referenceCounter, bitmapPool),
                callFactory ?: buildDefaultCallFactory(),
                eventListenerFactory ?: EventListener.Factory.NONE,
                componentRegistry ?: ComponentRegistry(),
                ImageLoaderOptions(networkObserverEnabled = networkObserverEnabled),
                logger
            )
        }
    }

    /**
     * Lets callers write ImageLoader(context) to get a loader with all defaults. It returns Coil's
     * ImageLoader, not this interface.
     */
    companion object {

        /** Create an [ImageLoader] instance with the given [context]. */
        operator fun invoke(context: Context): coil.ImageLoader = Builder(context).build()
    }
}
