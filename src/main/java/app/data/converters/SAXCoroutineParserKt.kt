/*
 * Creates a parser on context, IO by default, runs block on it, then returns it.
 */
package app.data.converters

import kotlinx.coroutines.Dispatchers

import kotlin.coroutines.CoroutineContext

suspend fun saxParser(
    context: CoroutineContext = Dispatchers.IO,
    block: suspend SAXCoroutineParser.() -> Unit
): SAXCoroutineParser {
    return SAXCoroutineParser(context).also { parser ->
        parser.block()
    }
}
