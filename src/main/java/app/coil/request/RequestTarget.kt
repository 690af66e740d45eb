@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coil.request

import coil.request.Disposable
import coil.request.ViewTargetDisposable
import coil.target.ViewTarget
import java.util.UUID

/** Ties the id of a request to the target it was started for. */
class TargetDisposable(
        private val requestId: UUID,
        private val target: ViewTarget<*>
) : Disposable by ViewTargetDisposable(requestId, target)
