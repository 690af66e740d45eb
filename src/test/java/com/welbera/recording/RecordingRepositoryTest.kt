package com.welbera.recording

import com.welbera.recording.db.RecDatabase
import com.welbera.recording.db.Recording
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecordingRepositoryTest {
    @Test
    fun deletingARecordingRemovesItsFileAndRow() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.filesDir, "rec.ts").apply { writeText("ts") }
        val recording = Recording(7, "Match", "http://127.0.0.1/live.ts", file.path, 0, 60, "completed")
        withContext(Dispatchers.IO) { RecDatabase.getDatabase(context).recordingDao().insert(recording) }
        val repo = RecordingRepository(context)
        assertEquals(recording, repo.get(7))

        repo.delete(recording)
        assertFalse(file.exists())
        assertNull(repo.get(7))
    }
}
