package com.welbera.recording.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/** The recordings database, one per process. */
@Database(entities = [Recording::class], version = 1, exportSchema = false)
abstract class RecDatabase : RoomDatabase() {
    abstract fun recordingDao(): RecordingDao

    companion object {
        @Volatile
        private var instance: RecDatabase? = null

        fun getDatabase(context: Context): RecDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, RecDatabase::class.java, "recordings")
                .build().also { instance = it }
        }
    }
}
