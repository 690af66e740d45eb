/*
 * Gives this module the library's internal cached set of element names for any descriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package encoding.primitives

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.cachedSerialNames

internal val SerialDescriptor.elementNames: Set<String>
    get() = cachedSerialNames()
