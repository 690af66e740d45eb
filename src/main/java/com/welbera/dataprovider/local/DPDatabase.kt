/*
 * Defines a Room database with ten entity tables at schema version 1, with no schema file
 * exported. It has one abstract accessor per DAO, and Room generates the implementations. A nested
 * converter pair, registered for the whole database, stores Date fields such as Favorite.updatedAt
 * as Long milliseconds.
 */
package com.welbera.dataprovider.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import app.channel.data.CategoryDao
import app.channel.data.ChannelDao
import app.channel.data.FavoriteDao
import app.channel.data.HistoryDao
import app.channel.data.MovieDao
import app.channel.data.MovieStatusDao
import app.channel.data.ProgramDao
import app.channel.data.ReminderDao
import app.channel.data.SearchDao
import app.channel.data.SeriesDao
import app.channel.data.SeriesStatusDao
import com.welbera.dataprovider.models.Category
import com.welbera.dataprovider.models.Channel
import com.welbera.dataprovider.models.Favorite
import com.welbera.dataprovider.models.History
import com.welbera.dataprovider.models.Movie
import com.welbera.dataprovider.models.MovieStatus
import com.welbera.dataprovider.models.Program
import com.welbera.dataprovider.models.Reminder
import com.welbera.dataprovider.models.Series
import com.welbera.dataprovider.models.SeriesStatus
import java.util.Date

/** The catalogue, guide, favourites, watch statuses, history and reminders ("iptvdb"). */
@Database(
    entities = [Category::class, Channel::class, Program::class, Movie::class, Series::class, Favorite::class,
        MovieStatus::class, SeriesStatus::class, History::class, Reminder::class],
    version = 1,
    exportSchema = false
)
/**
 * Registering the converters on the database makes them apply to every entity and DAO listed here.
 */
@TypeConverters(DPDatabase.Converters::class)
abstract class DPDatabase : RoomDatabase() {
    /**
     * These are the DAO accessors whose code Room generates.
     */
    abstract fun categoryDao(): CategoryDao
    abstract fun channelDao(): ChannelDao
    abstract fun movieDao(): MovieDao
    abstract fun seriesDao(): SeriesDao
    abstract fun programDao(): ProgramDao
    abstract fun favoriteDao(): FavoriteDao
    abstract fun movieStatusDao(): MovieStatusDao
    abstract fun seriesStatusDao(): SeriesStatusDao
    /**
     * SearchDao has no matching entity in the list above.
     */
    abstract fun searchDao(): SearchDao
    abstract fun historyDao(): HistoryDao
    abstract fun reminderDao(): ReminderDao

    /** Dates are stored as milliseconds. */
    class Converters {
        /**
         * A null value stays null. For example, 1000L becomes a Date one second after the epoch.
         */
        @TypeConverter
        fun toDate(millis: Long?): Date? = millis?.let { Date(it) }

        /**
         * This is the inverse of toDate, so a stored value reads back as the same Date: Date(1000)
         * is written as 1000 and read back as Date(1000).
         */
        @TypeConverter
        fun toMillis(date: Date?): Long? = date?.time
    }
}
