package app.coil.request

import app.coil.target.Target
import java.util.UUID

/** Ties the id of a request to the target it was started for. */
class TargetDisposable(
        private val requestId: UUID,
        private val target: Target<*>
) : Disposable
