/*
 * Adapts SAX parsing to coroutines: each SAX callback forwards to a replaceable lambda, so callers
 * register only the events they need, and parse runs the blocking SAX parse on the context given
 * at construction. Register the hooks before calling parse, because they are read while parsing
 * runs; any hook left unset stays a no-op. One SAXParser is built per object and reused by every
 * parse call on it.
 */
package app.data.converters

import java.io.InputStream

import javax.xml.parsers.SAXParser
import javax.xml.parsers.SAXParserFactory

import kotlinx.coroutines.withContext

import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

import kotlin.coroutines.CoroutineContext

class SAXCoroutineParser(private val context: CoroutineContext) : DefaultHandler() {
    private val parserFactory = SAXParserFactory.newInstance().apply {
        // Element names reach the callbacks as localName only when namespaces are on
        isNamespaceAware = true
        // Keep external entities and DTDs out of parsed documents, where the parser supports it
        runCatching { setFeature("http://xml.org/sax/features/external-general-entities", false) }
        // Each feature gets its own runCatching, so an unsupported one whose setFeature throws is
        // skipped without stopping the others.
        runCatching { setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
        runCatching { setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false) }
    }
    /**
     * Must come after the factory block so the parser picks up these settings.
     */
    private val parser = parserFactory.newSAXParser()

    /**
     * No-op defaults make unregistered events silently ignored.
     */
    private var onStartDocument: () -> Unit = {}
    private var onStartElement: (String, String, String, Attributes) -> Unit = { _, _, _, _ -> }
    private var onEndElement: (String, String, String) -> Unit = { _, _, _ -> }
    private var onCharacters: (CharArray, Int, Int) -> Unit = { _, _, _ -> }
    private var onEndDocument: () -> Unit = {}

    /**
     * The block gets the SAX buffer as receiver; only chars from start to start+length belong to
     * this event, and one element's text can arrive over several calls.
     */
    fun setOnCharacters(block: CharArray.(start: Int, length: Int) -> Unit) {
        onCharacters = block
    }

    fun setOnEndDocument(block: () -> Unit) {
        onEndDocument = block
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        onCharacters(ch, start, length)
    }

    fun setOnEndElement(block: (uri: String, localName: String, qName: String) -> Unit) {
        onEndElement = block
    }

    fun setOnStartDocument(block: () -> Unit) {
        onStartDocument = block
    }

    override fun endDocument() {
        onEndDocument()
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        onEndElement(uri, localName, qName)
    }

    fun setOnStartElement(block: (String, String, String, Attributes) -> Unit) {
        onStartElement = block
    }

    /**
     * withContext moves the blocking parse off the caller's thread, so every hook runs on this
     * context; parse errors propagate to the caller.
     */
    suspend fun parse(input: InputStream) = withContext(context) {
        parser.parse(input, this@SAXCoroutineParser)
    }

    override fun startDocument() {
        onStartDocument()
    }

    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        onStartElement(uri, localName, qName, attributes)
    }
}
