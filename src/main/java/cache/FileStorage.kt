package cache

import java.io.File
import java.io.IOException

/** A [Shelf.Storage] implementation backed by the directory you pass to this constructor. */
open class FileStorage
/**
 * @param delegate the directory to store data.  Should be dedicated to Shelf, as FileStorage will
 * ignore files with other extensions.
 */
    (private val delegate: File = File("/tmp")) : Shelf.Storage {
    init {
        // The result is ignored, so an existing directory is fine. Only the last path element is
        // created.
        delegate.mkdir()
    }

    override fun put(key: String, value: String, timestamp: Long) {
        delegate.fileForKey(key).writeText(value)
        // The timestamp is in seconds; setLastModified needs milliseconds, hence the factor of
        // 1000.
        delegate.fileForKey(key).setLastModified(timestamp * 1000)
    }

    @Throws(IOException::class)
    override fun get(key: String): String? {
        // A missing file throws instead of returning null; Shelf.Item.readRaw turns that into
        // null.
        return delegate.fileForKey(key).readText()
    }

    override fun keys(): Set<String> {
        // These are the sanitized file names, which can differ from the keys that were passed to
        // put.
        return delegate.list().toList().shelfKeys()
    }

    override fun remove(key: String) {
        delegate.fileForKey(key).delete()
    }

}
