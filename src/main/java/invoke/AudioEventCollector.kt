/*
 * Handles audio events from a flow for a RoomFragment. Types 1 and 2 report a Bluetooth or wired
 * headset connecting or disconnecting. The headset hook, media play and media pause key codes ask
 * the view model to quit or end the room. Any other type is ignored.
 */
package invoke

import android.util.Log
import android.view.KeyEvent

import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.blutooth.AudioEventBean
import com.rennefen.helmet.x20.module_collaboration.viewmodel.CollaborationViewModel

import kotlinx.coroutines.flow.FlowCollector

internal class AudioEventCollector(
    private val fragment: RoomFragment,
) : FlowCollector<AudioEventBean> {
    override suspend fun emit(value: AudioEventBean) {
        // 蓝牙常规操作回调
        when (value.audioType) {
            1, 2 -> {
                Log.d("bluetooth_log", "音频事件：${if (value.audioType == 1) "蓝牙" else "耳机"} - ${if (value.audioState) "接入" else "断开"}")
                // 蓝牙、耳机  连接或者断开监听
                if (!value.audioState) {
                    // 断开后需要将扬声器关闭
                    fragment.viewModel.setEnableSpeaker(false)
                    // This runs only on disconnect: the speaker is switched off and
                    // START_TIME_CODE is sent with 0. A connect event only logs.
                    fragment.viewModel.sendMeeting(CollaborationViewModel.START_TIME_CODE, 0)
                }
            }
            KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                // 按键事件：退出或结束房间
                Log.d("action_key", "roomFragment: keyEvent code  ：${value.audioType}")
                // The flag is true when the participants size is not 0 and the user is not alone
                // in the channel; a null list also counts, since null != 0.
                fragment.viewModel.roomQuitOrOver(JCInstance.INSTANCE.participants?.size != 0 && !JCInstance.INSTANCE.isAloneInChannel())
            }
        }
    }
}
