/*
 * Wraps SAXCoroutineParser so callers set SAX callbacks as properties. Each setter stores the
 * lambda and forwards it to the parser. parseWith runs the caller's block inside saxParser; the
 * block sets the callbacks and then calls parse.
 */
package app.data.converters

import java.io.InputStream
import org.xml.sax.Attributes

/** Callbacks of a [SAXCoroutineParser], set as properties. */
class SaxCallbacks(private val parser: SAXCoroutineParser) {
    var onStartDocument: () -> Unit = {}
        set(value) { field = value; parser.setOnStartDocument(value) }
    var onStartElement: (String, String, String, Attributes) -> Unit = { _, _, _, _ -> }
        set(value) { field = value; parser.setOnStartElement(value) }
    var onEndElement: (String, String, String) -> Unit = { _, _, _ -> }
        set(value) { field = value; parser.setOnEndElement(value) }
    var onCharacters: (CharArray, Int, Int) -> Unit = { _, _, _ -> }
        set(value) { field = value; parser.setOnCharacters(value) }
    var onEndDocument: () -> Unit = {}
        set(value) { field = value; parser.setOnEndDocument(value) }

    /**
     * Only callbacks assigned through the setters reach the parser, and the default no-op lambdas
     * are never forwarded. Set every callback you need before calling this.
     */
    suspend fun parse(input: InputStream) = parser.parse(input)
}

/** Sets the callbacks and parses inside [block], on saxParser's dispatcher. */
suspend fun parseWith(block: suspend SaxCallbacks.() -> Unit) {
    saxParser { SaxCallbacks(this).block() }
}
