package app.imageloader

import coil.intercept.InterceptorChain
import coil.request.ImageRequest
import coil.request.ImageResult
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/** Runs [request] through the interceptor chain currently held by [chain]. */
internal fun executeChainBlock(
    chain: Ref.ObjectRef<InterceptorChain>,
    request: ImageRequest
): suspend CoroutineScope.() -> ImageResult = {
    chain.element.proceed(request)
}
