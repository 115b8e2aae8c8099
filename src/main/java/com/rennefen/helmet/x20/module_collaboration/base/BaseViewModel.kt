/*
 * ViewModel base that gives each subclass a log tag built from its class name.
 */
package com.rennefen.helmet.x20.module_collaboration.base

import androidx.lifecycle.ViewModel

abstract class BaseViewModel: ViewModel(){
    val TAG = "LOG" + this.javaClass.simpleName
}
