package encoding.primitives

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * Serializer for [IntArray].
 */
object IntArraySerializer : PrimitiveArraySerializer<Int, IntArray, IntArrayBuilder>(Int.serializer()) {

    override fun empty(): IntArray = IntArray(0)
    override fun builderSize(content: IntArray): Int = content.size
    override fun toBuilder(content: IntArray): IntArrayBuilder = IntArrayBuilder(content)

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: IntArrayBuilder, checkIndex: Boolean) {
        // Appends in arrival order and ignores index and checkIndex, so elements must be decoded
        // sequentially.
        builder.append(decoder.decodeIntElement(descriptor, index))
    }

    /**
     * Writes only the first size entries, indexed from 0; size must not exceed content.size.
     */
    override fun writeContent(encoder: CompositeEncoder, content: IntArray, size: Int) {
        for (i in 0 until size) {
            encoder.encodeIntElement(descriptor, i, content[i])
        }
    }
}
