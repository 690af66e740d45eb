/*
 * Wraps a not-yet-executed GET call for the given url into XmltvParser, along with ProgramDao, as
 * the ChannelDataSource. An invalid url throws here.
 */
package app.di

import app.channel.data.ProgramDao
import epg.xmltv.ChannelDataSource
import epg.xmltv.XmltvParser
import okhttp3.OkHttpClient
import okhttp3.Request

object RepositoryProvider {
    fun createChannelDataSource(
        client: OkHttpClient,
        url: String,
        dao: ProgramDao
    ): ChannelDataSource {
        val urlRequest = Request.Builder()
            .url(url)
            .build()
        return XmltvParser(client.newCall(urlRequest), dao)
    }
}
