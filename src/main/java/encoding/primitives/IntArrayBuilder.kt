package encoding.primitives

internal class IntArrayBuilder(bufferWithData: IntArray) : PrimitiveArrayBuilder<IntArray>() {

    private var data = bufferWithData
    private var size = bufferWithData.size

    init {
        // Reserves at least 10 slots; size still counts only the given data.
        ensureCapacity(10)
    }

    override fun position(): Int = size

    override fun ensureCapacity(requiredCapacity: Int) {
        if (data.size < requiredCapacity) {
            // Grows to at least double, e.g. 10 slots needing 11 become 20.
            data =
                data.copyOf(requiredCapacity.coerceAtLeast(data.size * 2))
        }
    }

    fun append(value: Int) {
        ensureCapacity()
        data[position()] = value
        size = position() + 1
    }

    override fun build(): IntArray = data.copyOf(position())
}
