/*
 * Holds a successful image load: the drawable, the request that produced it and the result
 * metadata, as a subtype of ImageResult. Equality, hashing and the string form are all built from
 * these three properties.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "SEALED_INHERITOR_IN_DIFFERENT_PACKAGE", "SEALED_INHERITOR_IN_DIFFERENT_MODULE")

package app.coil.request

import android.graphics.drawable.Drawable
import coil.request.ImageRequest
import coil.request.ImageResult

class SuccessResult(
        /**
         * The loaded image.
         */
        override val drawable: Drawable,

        /**
         * The original request associated with this result.
         */
        override val request: ImageRequest,

        /**
         * Metadata about the request's result.
         */
        val metadata: ImageResult.Metadata

) : ImageResult() {

    /**
     * Two results are equal only when drawable, request and metadata are each equal by their own
     * equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessResult) return false
        if (drawable != other.drawable) return false
        if (request != other.request) return false
        if (metadata != other.metadata) return false
        return true
    }

    /**
     * Uses the usual multiply-by-31 step over the same three fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + request.hashCode()
        result = 31 * result + metadata.hashCode()
        return result
    }

    override fun toString(): String {
        return "SuccessResult(drawable=$drawable, request=$request, metadata=$metadata)"
    }
}
