package common

/** A value holder that is emptied (set to null) when what it belongs to goes away. */
class ClearableRef<T>(private var value: T? = null) {
    fun get(): T? = value

    fun set(value: T?) {
        this.value = value
    }
}
