package cache

/** The time source of a [Shelf]: [now] is in seconds, as [FileStorage] stores it. */
open class Clock {
  /**
   * Seconds are truncated, so 1500 ms gives 1; the class is open so it can be replaced.
   */
  open fun now(): Long = System.currentTimeMillis() / 1000
}
