package onlyTest

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.interfaces.BackKeyListener
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel
import invoke.AnswerFragment

/**
 * Incoming call screen: hosts AnswerFragment, which rings, answers into RoomActivity or hangs up
 * back to MainActivity and then finishes this activity.
 */
class AnswerActivity : AppCompatActivity() {

    /**
     * Shared with AnswerFragment, which takes it from this activity.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(CollaborationViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset on each creation, so the flag only reports on this screen's own finish.
        mIsManuallyClose = false
        // SDK room messages (the caller's hang-up, query results) go to this screen's view model.
        JCInstance.INSTANCE.roomMessageCallback = viewModel.getRoomMessageCallback()
        // After a recreation the restored fragment is kept, not replaced by a new one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AnswerFragment())
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        mIsTaskToBack = false
        JCInstance.INSTANCE.roomMessageCallback = viewModel.getRoomMessageCallback()
    }

    override fun onStop() {
        super.onStop()
        // Stopped without finishing means the ringing screen was sent to the background.
        mIsTaskToBack = !isFinishing
    }

    override fun onDestroy() {
        // A destroy during a configuration change is not finishing, so it leaves the flag alone.
        if (isFinishing) {
            mIsManuallyClose = true
        }
        super.onDestroy()
    }

    /**
     * Back or Escape acts once, on the first key-up, and goes to AnswerFragment, which hangs up.
     * The key-down is consumed too, so the default back handling never finishes the screen.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (event.action == KeyEvent.ACTION_UP && event.repeatCount == 0) {
                (supportFragmentManager.findFragmentById(android.R.id.content) as? BackKeyListener)
                    ?.onBackKeyListener()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    companion object {
        /**
         * True while the answer screen is stopped without being finished, for example after the
         * home key; MainActivity then brings it back when it restarts.
         */
        var mIsTaskToBack = false

        /**
         * True once the answer screen was finished: answered, declined, timed out or minimised to
         * the floating window.
         */
        var mIsManuallyClose = false
    }
}
