package cache

import java.util.concurrent.ConcurrentHashMap

/** A [Shelf.Storage] that keeps its values in memory only. */
class MemoryStorage : Shelf.Storage {
    private val map = ConcurrentHashMap<String, String>()

    override fun put(key: String, value: String, timestamp: Long) {
        map[key] = value
    }

    override fun get(key: String): String? = map[key]

    override fun keys(): Set<String> = map.keys.toSet()

    override fun remove(key: String) {
        map.remove(key)
    }
}
