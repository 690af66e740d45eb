/*
 * Gives callers access to stored recordings for listing, loading by id and deleting. The DAO is
 * opened lazily on first use, and single loads and deletes run on the IO dispatcher.
 */
package com.welbera.recording

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.welbera.recording.db.RecDatabase
import com.welbera.recording.db.Recording
import com.welbera.recording.db.RecordingDao

import java.io.File

class RecordingRepository(private val context: Context) {

    private val dao: RecordingDao by lazy {
        RecDatabase.getDatabase(context).recordingDao()
    }

    fun all() = dao.all()

    fun allCompleted() = dao.getCompleted()

    suspend fun get(id: Int): Recording? {
        return withContext(Dispatchers.IO) {
            // Any DAO failure is printed and returned as null.
            try {
                dao.get(id)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun delete(recording: Recording) {
        withContext(Dispatchers.IO) {
            // Removes the file on disk before the database row, and skips a missing file.
            File(recording.path).run { if (exists()) delete() }
            dao.delete(recording)
        }
    }

}
