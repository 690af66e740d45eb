package com.welbera.recording.db

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface RecordingDao {
    @Query("SELECT * FROM Recording ORDER BY start DESC")
    fun all(): Flow<List<Recording>>

    @Query("SELECT * FROM Recording WHERE status = 'completed' ORDER BY start DESC")
    fun getCompleted(): DataSource.Factory<Int, Recording>

    @Query("SELECT * FROM Recording WHERE id = :id")
    fun get(id: Int): Recording?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(recording: Recording)

    @Delete
    fun delete(recording: Recording)
}
