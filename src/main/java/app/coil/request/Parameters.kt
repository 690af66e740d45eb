package app.coil.request

/**
 * A collection of optional key-value pairs that can be attached to an image request.
 *
 * Use [toBuilder] to get a [Builder] and [Builder.build] to create the final [Parameters] instance.
 */
class Parameters private constructor(
        private val map: Map<String, Entry>
) : Iterable<Pair<String, Parameters.Entry>> {

    /**
     * Equality and hash both use value and cacheKey, so two entries match only when both fields
     * are equal.
     */
    class Entry {
        val value: Any? = null
        val cacheKey: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Entry) return false
            if (value != other.value) return false
            if (cacheKey != other.cacheKey) return false
            return true
        }

        override fun hashCode(): Int {
            var result = value?.hashCode() ?: 0
            result = 31 * result + (cacheKey?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Entry(value=$value, cacheKey=$cacheKey)"
        }
    }

    /**
     * Only entries with a non-null cacheKey are included. LinkedHashMap keeps the entries'
     * iteration order. Empty parameters return emptyMap() without allocating.
     */
    val cacheKeys: Map<String, String>
        get() {
            return if (isEmpty()) {
                emptyMap()
            } else {
                val cacheKeys = LinkedHashMap<String, String>()
                for ((key, entry) in map) {
                    val cacheKey = entry.cacheKey
                    if (cacheKey != null) cacheKeys[key] = cacheKey
                }
                cacheKeys
            }
        }

    constructor() : this(emptyMap())

    fun toBuilder() = Builder(this)

    /**
     * Compares entries only, so separately built instances with equal maps are equal.
     */
    override fun equals(other: Any?) = this === other || other is Parameters && map == other.map

    override fun hashCode() = map.hashCode()

    fun isEmpty() = map.isEmpty()

    override fun iterator(): Iterator<Pair<String, Entry>> {
        // Iterates a new list of pairs, so the iterator cannot modify these parameters.
        return map.map { it.toPair() }.iterator()
    }

    override fun toString() = "Parameters(map=$map)"

    /**
     * A builder to construct a [Parameters] instance.
     */
    class Builder {

        private val map: MutableMap<String, Entry>

        constructor(parameters: Parameters) {
            // Copies the entries, so edits through the builder leave the source Parameters
            // unchanged.
            map = parameters.map.toMutableMap()
        }

        /**
         * Creates a new [Parameters] instance from the current entries.
         */
        fun build(): Parameters = Parameters(
                map = map.toMap()
        )
    }

    companion object {
        @JvmField
        val EMPTY = Parameters()
    }
}
