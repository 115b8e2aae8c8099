package com.rennefen.helmet.lib_sql_room

import android.app.Application
import androidx.paging.PagingSource
import com.rennefen.helmet.lib_sql_room.industry.dao.RecorderDao
import com.rennefen.helmet.lib_sql_room.industry.database.RecorderDatabase
import com.rennefen.helmet.lib_sql_room.industry.table.RecorderBean
import com.rennefen.helmet.lib_sql_room.industry.viewModel.RecorderInfoViewModel
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The recordings database as the playback tab and the recorder use it: rows are written and
 * changed through RecorderInfoViewModel and listed through the DAO's paging sources, which the
 * view model hands to its Pagers.
 */
@RunWith(RobolectricTestRunner::class)
class RecorderDatabaseTest {

    private lateinit var viewModel: RecorderInfoViewModel
    private lateinit var dao: RecorderDao
    private lateinit var videoDir: File

    @Before
    fun setUp() {
        val application = RuntimeEnvironment.getApplication()
        viewModel = RecorderInfoViewModel(application)
        dao = RecorderDatabase.getInstance(application).dao()
        videoDir = File(application.filesDir, "video").apply { mkdirs() }
        runBlocking { viewModel.deleteTableName().join() }
    }

    @Test
    fun recordingsAreListedSearchedSelectedAndDeleted() = runBlocking {
        val first = recording("张三", 1_000L)
        val second = recording("李四", 2_000L)
        val third = recording("张三", 3_000L)
        listOf(first, second, third).forEach { viewModel.insertInfo(it).join() }
        assertEquals(3, viewModel.getTotalCount().first())
        assertEquals(0, viewModel.getSelectCount().first())

        // Newest first, in pages of the requested size.
        val page1 = dao.getAll().load(PagingSource.LoadParams.Refresh(null, 2, false))
            as PagingSource.LoadResult.Page
        assertEquals(listOf(third.filePath, second.filePath), page1.data.map { it.filePath })
        assertEquals(2, page1.nextKey)
        assertEquals(1, page1.itemsAfter)
        val page2 = dao.getAll().load(PagingSource.LoadParams.Append(2, 2, false))
            as PagingSource.LoadResult.Page
        assertEquals(listOf(first.filePath), page2.data.map { it.filePath })
        assertNull(page2.nextKey)

        // The search matches the whole calling name; the caller adds no wildcards.
        val found = dao.findByNameToCallName("张三").load(PagingSource.LoadParams.Refresh(null, 20, false))
            as PagingSource.LoadResult.Page
        assertEquals(listOf(third.filePath, first.filePath), found.data.map { it.filePath })
        val partial = dao.findByNameToCallName("张").load(PagingSource.LoadParams.Refresh(null, 20, false))
            as PagingSource.LoadResult.Page
        assertTrue(partial.data.isEmpty())

        // Tapping a row toggles its selection; delete removes the selected row and its file.
        val stored = page1.data[1]
        viewModel.updateBean(viewModel.getRecorder(stored)).join()
        assertEquals(1, viewModel.getSelectCount().first())
        viewModel.deleteSelect().join()
        assertEquals(2, viewModel.getTotalCount().first())
        assertEquals(0, viewModel.getSelectCount().first())
        assertFalse(File(second.filePath!!).exists())
        assertTrue(File(first.filePath!!).exists())

        // Select all, then clear the selection again.
        viewModel.updateSelect(true).join()
        assertEquals(2, viewModel.getSelectCount().first())
        viewModel.updateSelect(false).join()
        assertEquals(0, viewModel.getSelectCount().first())

        // The recorder's stop time is written by file path.
        viewModel.updateInfo(9_000L, "stop", first.filePath!!).join()
        val afterStop = dao.getAll().load(PagingSource.LoadParams.Refresh(null, 20, false))
            as PagingSource.LoadResult.Page
        assertEquals(9_000L, afterStop.data.single { it.filePath == first.filePath }.stopTimeLon)

        // Clearing the videos in the settings empties the table.
        viewModel.deleteTableName().join()
        assertEquals(0, viewModel.getTotalCount().first())
    }

    private fun recording(callingName: String, createTime: Long): RecorderBean {
        val file = File(videoDir, "video_$createTime.mp4").apply { writeText("mp4") }
        return RecorderBean().apply {
            fileName = file.name
            this.callingName = callingName
            filePath = file.path
            createTimeLon = createTime
            createTimeStr = "t$createTime"
        }
    }
}
