/*
 * A growable IntArray buffer that starts with an existing array's contents, appends values at the
 * end, and builds a copy trimmed to the appended length.
 */
package encoding.primitives

internal class IntArrayBuilder(bufferWithData: IntArray) {

    private var data = bufferWithData
    private var size = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    fun position(): Int = size

    fun ensureCapacity(requiredCapacity: Int = position() + 1) {
        if (data.size < requiredCapacity) {
            // Grows to at least double, so a buffer of 10 that needs 11 becomes 20.
            data =
                data.copyOf(requiredCapacity.coerceAtLeast(data.size * 2))
        }
    }

    fun append(value: Int) {
        ensureCapacity()
        data[position()] = value
        size = position() + 1
    }

    fun build(): IntArray = data.copyOf(position())
}
