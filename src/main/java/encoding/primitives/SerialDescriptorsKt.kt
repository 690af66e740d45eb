package encoding.primitives

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Element names as a set, so duplicate names collapse to one entry.
 */
internal val SerialDescriptor.elementNames: Set<String>
    get() = cachedElementNames()
