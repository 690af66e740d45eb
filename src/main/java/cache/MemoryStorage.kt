package cache

/** A [Shelf.Storage] that keeps its values in memory only. */
class MemoryStorage : Shelf.Storage {
  private val values = mutableMapOf<String, String>()

  override fun put(key: String, value: String, timestamp: Long) {
    // The timestamp is ignored, and values stay until removed or the process ends.
    values[key] = value
  }

  override fun get(key: String): String? = values[key]

  /**
   * Returns a copy, so keys can be removed while iterating it.
   */
  override fun keys(): Set<String> = values.keys.toSet()

  override fun remove(key: String) {
    values.remove(key)
  }
}
