/*
 * Downloads an XMLTV listing through the given HTTP call, parses it with SAX callbacks and emits
 * each programme as a Program into a channel produced in the caller's scope. Start-element
 * callbacks fill the current Program from attributes, and character callbacks collect title and
 * description text. At each programme end element the Program gets an id, is filtered by time
 * window and is sent. Parsing runs on the producer coroutine, so it stalls while the consumer is
 * slow.
 */
package epg.xmltv

import app.channel.data.ProgramDao
import app.data.converters.log
import app.data.converters.parseWith
import com.welbera.dataprovider.models.Program
import java.text.ParseException
import javax.xml.parsers.SAXParserFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.channels.trySendBlocking
import okhttp3.Call
import org.xml.sax.SAXException

class XmltvParser(
    private val call: Call,
    private val dao: ProgramDao
) : ChannelDataSource {

    private val parserFactory = SAXParserFactory.newInstance()
    private val parser = parserFactory.newSAXParser()

    override fun parse(scope: CoroutineScope): ReceiveChannel<Program> = scope.produce {

        val response = call.execute()

        // A failed HTTP status closes the response and ends the producer, so the consumer sees an
        // empty channel that closes normally.
        if (!response.isSuccessful) {
            response.close()
            return@produce
        }

        parseWith {

            // Replaced with a fresh instance after each programme end, so an object already sent
            // is not changed by later callbacks.
            lateinit var epg: Program
            var text = ""
            var readingText = false
            // Set when a programme's times fail to parse; checked and cleared at that programme's
            // end element.
            var skipProgramme = false
            var saved = 0
            var skipped = 0
            var irrelevant = 0

            onStartDocument = {
                epg = Program()
            }

            onStartElement = { _, localName, _, attributes ->
                try {
                    when {
                        localName.equals("programme", true) -> {
                            // If parseTime throws ParseException, the later attributes are not
                            // read and the programme is marked to be skipped.
                            epg.start = parseTime(attributes.getValue("start"))
                            epg.stop = parseTime(attributes.getValue("stop"))
                            epg.channelId = attributes.getValue("channel")
                        }
                        // Text is cleared at each title or desc start so the previous element's
                        // text never leaks in.
                        localName.equals("title", true) -> { readingText = true; text = "" }
                        localName.equals("desc", true) -> { readingText = true; text = "" }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                    skipProgramme = true
                }
            }

            onEndElement = { _, localName, _ ->
                when {
                    localName.equals("title", true) -> {
                        readingText = false
                        epg.title = text
                    }
                    localName.equals("desc", true) -> {
                        readingText = false
                        epg.description = text
                    }
                    localName.equals("programme", true) -> {
                        // Masking with 0x0FFFFFFF keeps the low 28 bits, so the id is never
                        // negative; a hash of -1 becomes 268435455. Equal channel, start and stop
                        // give equal ids.
                        val programId = "${epg.channelId}:${epg.start}:${epg.stop}".hashCode() and 0x0FFFFFFF
                        epg.id = programId
                        // Programmes outside the allowed start range, or ending before the minimum
                        // end time, are dropped but still reset below.
                        if (!skipProgramme &&
                            epg.start >= ChannelDataSource.minStartTime() &&
                            epg.start <= ChannelDataSource.maxStartTime() &&
                            epg.stop >= ChannelDataSource.minEndTime()
                        ) {
                            // Blocks the parsing thread until the consumer takes the item; if the
                            // channel is closed, throwing SAXException aborts the SAX parse.
                            trySendBlocking(epg).run {
                                if (isFailure) {
                                    exceptionOrNull()?.printStackTrace()
                                }
                                if (isClosed) {
                                    exceptionOrNull()
                                    throw SAXException("Parsing Stopped")
                                }
                            }
                        }
                        // Runs for every programme, sent or not, so the skip flag affects only the
                        // current one.
                        skipProgramme = false
                        epg = Program()
                        text = ""
                    }
                }
            }

            onEndDocument = {
                channel.close()
                "Completed Successfully".log()
                "Saved $saved Skipped $skipped Irrelevant $irrelevant".log()
            }

            onCharacters = { ch, start, length ->
                if (readingText) {
                    // SAX may deliver one element's text in several chunks, so they are appended.
                    text += String(ch, start, length)
                }
            }

            // use closes the response after parsing, even if parsing throws; a null body produces
            // nothing.
            response.use {
                it.body?.byteStream()?.let {
                    parse(it)
                }
            }
        }
    }
}
