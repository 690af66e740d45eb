package cache

import java.io.IOException
import kotlin.reflect.KClass

/**
 * A key/value object store with a simple interface.
 *
 *
 * Stores your Lists and objects through a [Storage] backend and converts them with a
 * [Serializer]. Both are swappable using classes implementing these interfaces.
 */
open class Shelf(
    val storage: Storage,
    val serializer: Serializer,
    val clock: Clock = Clock()
) {

    /**
     * An interface for talking to the backend storage (memory, disk, etc).
     *
     *
     * A Storage implementation stores the `value` string it is given without interpreting it.
     */
    interface Storage {

        /**
         * Inserts or overwrites the value stored under `key`, written at `timestamp`.
         */
        fun put(key: String, value: String, timestamp: Long)

        /**
         * Reads the value stored under `key`.
         *
         * @return a string or null. May throw if the data could not be read.
         */
        @Throws(IOException::class)
        operator fun get(key: String): String?

        /**
         * @return a set of the Storage's keys.
         */
        fun keys(): Set<String>

        /**
         * Deletes the `key`. Does nothing if the `key` is not in storage.
         */
        fun remove(key: String)
    }


    /**
     * An object responsible for converting strings to serial objects and back.
     */
    interface Serializer {

        /**
         * Convert a string back to a type `T`.
         */
        fun <T: Any> deserialize(string: String, klass: KClass<T>): T

        /**
         * Convert an object of type `T` to a string.
         */
        fun <T: Any> serialize(value: T): String

        /**
         * Deserialize a List of items of type `T`.
         */
        fun <T: Any> deserializeList(string: String, klass: KClass<T>): List<T>
    }


    /** Get set of all Items from the storage backend.  */
    fun items(): Set<Item> {
        // A new Item is built for each key the storage reports. For FileStorage, these are the
        // sanitized names.
        return storage.keys().map { item(it) }.toSet()
    }

    /** Delete ALL keys from storage.  */
    fun clear() {
        // items() returns a snapshot set, so removing keys during the loop does not change what is
        // iterated.
        for (item in items()) {
            item.remove()
        }
    }

    /** Get an [Item] by its key. Has no side effects.  */
    fun item(key: String): Item {
        // Item holds only the key and the shelf; nothing is read until one of its methods is
        // called.
        return Item(key, this)
    }

    /**
     * A key that knows how to read, write and remove its value in its parent shelf.
     */
    class Item(val key: String, val shelf: Shelf) {

        /** Get a nullable object of type `T`. Side effect-free, despite the name!  */
        fun <T: Any> get(type: KClass<T>): T? {
            val value = readRaw()
            // Returns null only when nothing could be read. A stored string that does not parse
            // makes the serializer throw.
            return if (value == null) null else shelf.serializer.deserialize(value, type)
        }

        /** Get a List of type `T`. Side effect-free, and null if nothing is stored.  */
        fun <T: Any> getList(type: KClass<T>): List<T>? {
            // An empty list means something is stored; null means nothing could be read.
            val value = readRaw()
            return if (value == null) null else shelf.serializer.deserializeList(value, type)
        }

        /** The stored string, or null if it could not be read.  */
        fun readRaw(): String? {
            return try {
                shelf.storage.get(key)
            } catch (e: Throwable) {
                null
            }
        }

        /** Store an object and return it.  */
        fun <T: Any> put(value: T): T {
            // Serialization runs before anything is written, so if it throws, the value already
            // stored stays as it was.
            putRaw(shelf.serializer.serialize(value))
            return value
        }

        fun putRaw(string: String) {
            // clock.now() supplies the timestamp. FileStorage treats it as seconds when setting
            // the file's modified time.
            shelf.storage.put(key, string, shelf.clock.now())
        }

        /** Delete the key. Does nothing if it's already gone.  */
        fun remove() {
            shelf.storage.remove(key)
        }
    }

    /** The built-in Shelf, using [MemoryStorage] and [KotlinxSerializer].  */
    companion object : Shelf(MemoryStorage(), KotlinxSerializer())
}
