/*
 * Creates the app's Room database and hands out its DAOs. provideDatabase must run first, and
 * every DAO provider takes the resulting DPDatabase and calls its accessor. The database is built
 * with a destructive fallback: when no migration path exists, Room drops and recreates the tables.
 * DatabaseCallback then marks this in UserSettings and calls its clear().
 */
package app.di

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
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
import app.data.converters.UserSettings
import com.welbera.dataprovider.local.DPDatabase

object DatabaseModule {

    /**
     * Registered on the builder below. Room invokes it only when the destructive fallback has
     * actually run, not on normal opens or regular migrations.
     */
    class DatabaseCallback(
        private val userSettings: UserSettings
    ) : RoomDatabase.Callback() {
        override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
            userSettings.setDestructed(true)
            userSettings.clear()
        }

    }

    fun provideDatabase(
        context: Context,
        settings: UserSettings
    ): DPDatabase {
        // applicationContext keeps the database from holding on to an Activity. "iptvdb" is the
        // file name, so changing it opens a different, empty database.
        return Room.databaseBuilder(
            context.applicationContext,
            DPDatabase::class.java,
            "iptvdb"
        ).fallbackToDestructiveMigration()
            .addCallback(DatabaseCallback(settings))
            .build()
    }

    /**
     * Each provider below returns the DAO from whichever database it is given and keeps nothing
     * itself.
     */
    fun provideSeriesStatusDao(database: DPDatabase): SeriesStatusDao {
        return database.seriesStatusDao()
    }

    fun provideChannelDao(database: DPDatabase): ChannelDao {
        return database.channelDao()
    }

    fun provideCategoryDao(database: DPDatabase): CategoryDao {
        return database.categoryDao()
    }

    fun provideSearchDao(database: DPDatabase): SearchDao {
        return database.searchDao()
    }

    fun provideEpgDao(database: DPDatabase): ProgramDao {
        return database.programDao()
    }

    fun provideHistoryDao(database: DPDatabase): HistoryDao {
        return database.historyDao()
    }

    fun provideReminderDao(database: DPDatabase): ReminderDao {
        return database.reminderDao()
    }

    fun provideSeriesDao(database: DPDatabase): SeriesDao {
        return database.seriesDao()
    }

    fun provideFavoriteDao(database: DPDatabase): FavoriteDao {
        return database.favoriteDao()
    }

    fun provideMovieDao(database: DPDatabase): MovieDao {
        return database.movieDao()
    }

    fun provideMovieStatusDao(database: DPDatabase): MovieStatusDao {
        return database.movieStatusDao()
    }
}
