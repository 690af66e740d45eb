package cache

/** The time source of a [Shelf]: seconds since the epoch, as FileStorage expects. */
open class Clock {
    open fun now(): Long = System.currentTimeMillis() / 1000
}
