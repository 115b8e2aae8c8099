/*
 * Returns the inherited broadcastObserver from init, typed for String values.
 */
package invoke

import androidx.lifecycle.Observer
import com.rennefen.helmet.x20.lib_zenrimex.base.BaseInvoker

/**
 * @Description: 通过juphoon挂断
 */
class ZenrimexHangUpInvoker : BaseInvoker<String>() {
  override fun init(): Observer<String> {
    return broadcastObserver
  }
}
