/*
 * Returns the inherited broadcastObserver from init, typed for Boolean values.
 */
package invoke

import androidx.lifecycle.Observer
import com.rennefen.helmet.x20.lib_zenrimex.base.BaseInvoker

/**
 * @Description: 通过juphoon应答
 */
class ZenrimexAnswerInvoker : BaseInvoker<Boolean>() {
  override fun init(): Observer<Boolean> {
    return broadcastObserver
  }
}
