@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.imageloader

import coil.intercept.RealInterceptorChain
import coil.request.ImageRequest
import coil.request.ImageResult
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/** Runs [request] through the interceptor chain currently held by [chain]. */
internal fun executeChainBlock(
    chain: Ref.ObjectRef<RealInterceptorChain>,
    request: ImageRequest
): suspend CoroutineScope.() -> ImageResult = {
    chain.element.proceed(request)
}
