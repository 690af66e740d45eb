/*
 * Serializes a Float as one primitive value, passing it straight to the encoder's and decoder's
 * float methods.
 */
package encoding.primitives

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind.FLOAT
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer for [Float].
 */
object FloatSerializer : KSerializer<Float> {

    /**
     * Formats see this serial name and FLOAT kind when they describe the type.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.Float", FLOAT)

    override fun serialize(encoder: Encoder, value: Float) {
        encoder.encodeFloat(value)
    }

    override fun deserialize(decoder: Decoder): Float {
        return decoder.decodeFloat()
    }
}
