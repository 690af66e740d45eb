package common

/** A value holder that a lifecycle observer clears (sets to null) when its owner is destroyed. */
class ClearableRef<T>(private var value: T) {
    fun get(): T = value

    fun set(value: T) {
        this.value = value
    }
}
