package invoke

import StandIns
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.pribevia.mediaprojection.utils.FileUtils
import com.rennefen.helmet.lib_sql_room.industry.database.RecorderDatabase
import com.rennefen.helmet.lib_sql_room.industry.table.RecorderBean
import com.rennefen.helmet.x20.module_collaboration.R
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import onlyTest.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The playback tab of the main screen over the recordings the recorder stored: listed newest
 * first with user and time, searched by name, played, and deleted with their files in manage mode.
 */
@RunWith(RobolectricTestRunner::class)
class PlaybackFragmentTest {

    @Test
    fun recordingsAreListedSearchedPlayedAndDeleted() {
        val app = StandIns.startApp()
        val dao = RecorderDatabase.getInstance(app).dao()
        // Times 1000, 2000 and 3000 make the newest-first order t3000, t2000, t1000. Two rows
        // share a name so that a search can return two rows.
        val rows = listOf("张伟" to 1_000L, "李娜" to 2_000L, "张伟" to 3_000L).map { (name, time) ->
            val file = File(FileUtils.TAKE_VIDEO_FOLDER, "video_$time.mp4").apply { parentFile!!.mkdirs(); writeText("mp4") }
            RecorderBean().apply {
                fileName = file.name
                callingName = name
                filePath = file.path
                createTimeLon = time
                createTimeStr = "t$time"
            }.also { runBlocking { dao.insert(it) } }
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rlvRecord)

        // Newest first, each row with its user and time and the player set up with its file.
        StandIns.waitFor("list") { shown(list).size == 3 }
        assertEquals(listOf("张伟 t3000", "李娜 t2000", "张伟 t1000"), shown(list))
        // Child 1 is the second-newest row, which is rows[1] with time 2000.
        val player = list.getChildAt(1).findViewById<JzvdStd>(R.id.player_list_video)
        assertEquals(rows[1].filePath, player.jzDataSource.currentUrl)
        player.startButton.performClick()
        assertEquals(player, Jzvd.CURRENT_JZVD)
        assertEquals(Jzvd.STATE_PREPARING, player.state)

        // Search matches the whole name only: the query adds no wildcards.
        search(activity, "张")
        StandIns.waitFor("no partial match") { shown(list).isEmpty() }
        search(activity, "张伟")
        StandIns.waitFor("search") { shown(list) == listOf("张伟 t3000", "张伟 t1000") }
        search(activity, "")
        StandIns.waitFor("list again") { shown(list).size == 3 }

        // Manage mode: deleting with nothing selected only tells so.
        activity.findViewById<TextView>(R.id.playback_manage).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.playback_bottom_linear).visibility)
        val delete = activity.findViewById<View>(R.id.playback_delete)
        delete.performClick()
        assertEquals("没有选中数据", ShadowToast.getTextOfLatestToast())

        // A tapped row is selected; delete removes it and its file. The delete button takes one
        // click a second. The rows are laid out again first, as the next frame would.
        assertEquals(3, shown(list).size)
        list.getChildAt(1).performClick()
        StandIns.waitFor("selected") { checked(list) == listOf(false, true, false) }
        // Real time passes here, not looper time, so the delete button takes the next click.
        Thread.sleep(1_000)
        delete.performClick()
        StandIns.waitFor("deleted") { shown(list) == listOf("张伟 t3000", "张伟 t1000") }
        // rows[1] is the row that was tapped and deleted.
        assertFalse(File(rows[1].filePath!!).exists())

        // Select all, then delete everything; manage mode ends with the empty list.
        activity.findViewById<CheckBox>(R.id.playback_select_checkBox).performClick()
        StandIns.waitFor("all selected") { checked(list) == listOf(true, true) }
        Thread.sleep(1_000)
        delete.performClick()
        StandIns.waitFor("all deleted") { shown(list).isEmpty() }
        assertTrue(rows.none { File(it.filePath!!).exists() })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.playback_bottom_linear).visibility)
    }

    /**
     * Types into the search field and lets the 200 ms debounce pass.
     */
    private fun search(activity: MainActivity, text: String) {
        activity.findViewById<EditText>(R.id.playback_edit).setText(text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    /**
     * For each shown row, whether its check mark shows it selected.
     */
    private fun checked(list: RecyclerView): List<Boolean> {
        return (0 until list.childCount).map {
            val check = list.getChildAt(it).findViewById<ImageView>(R.id.playback_list_item_check)
            // Selection is read from the resource the check image was created from.
            shadowOf(check.drawable).createdFromResId == R.drawable.ic_check_select
        }
    }

    /**
     * Lays the list out as a frame would and reads the user and time of each shown row.
     */
    private fun shown(list: RecyclerView): List<String> {
        // With an exact 480 × 4000 px size every row fits and is bound, so childCount equals the
        // number of rows shown.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.tvUser).text.toString() + " " + it.findViewById<TextView>(R.id.tvTime).text
        }
    }
}
