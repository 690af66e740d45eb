package app.data.converters

import be.h1_2

import kotlin.coroutines.CoroutineContext

/**
 * The block runs before the parser is returned, so callbacks and parse() calls inside it finish
 * first.
 */
suspend fun saxParser(
    context: CoroutineContext = h1_2.b(),
    block: suspend SAXCoroutineParser.() -> Unit
): SAXCoroutineParser {
    return SAXCoroutineParser(context).also { parser ->
        parser.block()
    }
}
