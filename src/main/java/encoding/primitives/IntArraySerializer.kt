/*
 * Plugs IntArray into the library's internal primitive-array serializer. Decoding appends each
 * decoded int to the library's own builder, which is aliased so it does not clash with this
 * package's IntArrayBuilder. Encoding writes the elements in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package encoding.primitives

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.IntArrayBuilder as LibIntArrayBuilder
import kotlinx.serialization.internal.PrimitiveArraySerializer

/**
 * Serializer for [IntArray].
 */
internal object IntArraySerializer : PrimitiveArraySerializer<Int, IntArray, LibIntArrayBuilder>(Int.serializer()) {

    override fun empty(): IntArray = IntArray(0)
    override fun IntArray.collectionSize(): Int = size
    override fun IntArray.toBuilder(): LibIntArrayBuilder = LibIntArrayBuilder(this)

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: LibIntArrayBuilder, checkIndex: Boolean) {
        builder.append(decoder.decodeIntElement(descriptor, index))
    }

    /**
     * Writes only the first size elements, each under its index in the descriptor.
     */
    override fun writeContent(encoder: CompositeEncoder, content: IntArray, size: Int) {
        for (i in 0 until size) {
            encoder.encodeIntElement(descriptor, i, content[i])
        }
    }
}
