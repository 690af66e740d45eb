package encoding.primitives

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * Serializer for [FloatArray].
 */
object FloatArraySerializer : PrimitiveArraySerializer<Float, FloatArray, FloatBuilder>(Float.serializer()) {

    override fun empty(): FloatArray = FloatArray(0)
    override fun builderSize(content: FloatArray): Int = content.size
    override fun toBuilder(content: FloatArray): FloatBuilder = FloatBuilder(content)

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: FloatBuilder, checkIndex: Boolean) {
        // Appends in arrival order and ignores index and checkIndex, so elements must be decoded
        // sequentially.
        builder.append(decoder.decodeFloatElement(descriptor, index))
    }

    /**
     * Writes only the first size entries, indexed from 0; size must not exceed content.size.
     */
    override fun writeContent(encoder: CompositeEncoder, content: FloatArray, size: Int) {
        for (i in 0 until size) {
            encoder.encodeFloatElement(descriptor, i, content[i])
        }
    }
}
