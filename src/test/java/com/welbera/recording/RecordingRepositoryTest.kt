/*
 * Tests the recordings store and its list adapter under Robolectric. The first test inserts a row
 * straight through the DAO on the IO dispatcher, reads it back through the repository, then
 * deletes it and checks that both the file on disk and the row are gone. The second builds a paged
 * list with one loaded item followed by two placeholders. It binds one holder to the item and then
 * to a placeholder, and checks that the row is cleared and ignores clicks.
 */
package com.welbera.recording

import android.widget.FrameLayout
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import app.recordings.RecordingAdapter
import com.welbera.recording.db.RecDatabase
import com.welbera.recording.db.Recording
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
        // Id 7 is the key that get looks up before and after the delete, and the file path is the
        // one delete must remove.
        val recording = Recording(7, "Match", "http://127.0.0.1/live.ts", file.path, 0, 60, "completed")
        withContext(Dispatchers.IO) { RecDatabase.getDatabase(context).recordingDao().insert(recording) }
        val repo = RecordingRepository(context)
        assertEquals(recording, repo.get(7))

        repo.delete(recording)
        assertFalse(file.exists())
        assertNull(repo.get(7))
    }

    /** A recycled row bound at a page not loaded yet shows and acts on no earlier recording. */
    @Suppress("DEPRECATION")
    @Test
    fun placeholderRowIsClearedAndItsClickDoesNothing() {
        val source = object : PositionalDataSource<Recording>() {
            override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<Recording>) =
                callback.onResult(listOf(Recording(1, "Match", null, "m.ts", 0, 60, "completed")), 0, 3)
            override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Recording>) {} // never loads
        }
        val config = PagedList.Config.Builder().setPageSize(1).setInitialLoadSizeHint(1).setEnablePlaceholders(true).build()
        // Running fetch and notify inline makes the initial load finish inside build, with no
        // looper to drive.
        val list = PagedList.Builder(source, config).setFetchExecutor { it.run() }.setNotifyExecutor { it.run() }.build()
        val clicked = mutableListOf<Recording>()
        val adapter = RecordingAdapter().apply { submitList(list); onItemClick = { clicked += it } }
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        // Binding position 0 and then 2 on the same holder mimics recycling: if the row were not
        // cleared, it would keep showing Match and the click would reach it.
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 2)
        holder.itemView.performClick()
        assertTrue(holder.itemView.findViewById<android.widget.TextView>(com.wsmediaq.qd.R.id.title).text.isEmpty())
        assertTrue(clicked.isEmpty())
    }
}
