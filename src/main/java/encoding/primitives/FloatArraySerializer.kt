/*
 * Plugs FloatArray into the library's internal primitive-array serializer. Decoding appends each
 * float to a builder made by toBuilder, and encoding writes each element at its own index. The
 * file suppression grants access to those internal classes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package encoding.primitives

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.FloatArrayBuilder
import kotlinx.serialization.internal.PrimitiveArraySerializer

/**
 * Serializer for [FloatArray].
 */
internal object FloatArraySerializer : PrimitiveArraySerializer<Float, FloatArray, FloatArrayBuilder>(Float.serializer()) {

    override fun empty(): FloatArray = FloatArray(0)
    override fun FloatArray.collectionSize(): Int = size
    override fun FloatArray.toBuilder(): FloatArrayBuilder = FloatArrayBuilder(this)

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: FloatArrayBuilder, checkIndex: Boolean) {
        builder.append(decoder.decodeFloatElement(descriptor, index))
    }

    /**
     * Writes only the first size elements, so a larger array is cut to that length.
     */
    override fun writeContent(encoder: CompositeEncoder, content: FloatArray, size: Int) {
        for (i in 0 until size) {
            encoder.encodeFloatElement(descriptor, i, content[i])
        }
    }
}
