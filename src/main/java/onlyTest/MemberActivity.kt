package onlyTest

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent

import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseActivity

class MemberActivity :
    BaseActivity(R.layout.module_collaboration_only_test_member) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_UP && event.repeatCount == 0) {
            // Back or Escape finishes only this screen, on the first key-up.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                Log.d(TAG, "onKeyDown: 返回")
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back and Escape, down and up, go to onKeyDown, which acts only on up; other keys go to
        // the views and the key callbacks as usual.
        if (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) {
            onKeyDown(event.keyCode, event)
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy: ")
        // Tears down the Zenrimex session whenever this screen is destroyed.
        JCInstance.INSTANCE.onDestroyZenrimex()

        super.onDestroy()
    }

}
