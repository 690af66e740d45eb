/*
 * Runs one round of put, get, getList, remove and clear through Shelf with the Gson serializer, on
 * both FileStorage and MemoryStorage, so both stores must behave alike.
 */
package cache

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class ShelfTest {
    @get:Rule val folder = TemporaryFolder()

    data class Point(val x: Int = 0, val y: Int = 0)

    private fun check(shelf: Shelf) {
        assertEquals(Point(1, 2), shelf.item("p/1").run { put(Point(1, 2)); get(Point::class) })
        val list = shelf.item("list").run { put(listOf(Point(3, 4), Point(5, 6))); getList(Point::class) }
        assertEquals(Point(5, 6), list!![1])
        shelf.item("p/1").remove()
        assertNull(shelf.item("p/1").get(Point::class))
        // A key that was never written reads as null rather than throwing.
        assertNull(shelf.item("never").get(String::class))
        shelf.clear()
        assertNull(shelf.item("list").getList(Point::class))
    }

    @Test fun fileStorageWithGson() {
        val shelf = Shelf(FileStorage(folder.newFolder("shelf")), GsonSerializer(Gson()))
        check(shelf)
        shelf.item("a b").put("x")
        // With FileStorage, the key "a b" is listed back as "a_b", so the space is replaced in the
        // stored key.
        assertEquals(setOf("a_b"), shelf.items().map { it.key }.toSet())
    }

    @Test fun memoryStorageWithGson() = check(Shelf(MemoryStorage(), GsonSerializer(Gson())))
}
