package com.rennefen.helmet.x20.lib_zenrimex.impl

import com.zenrimex.cloud.JCMediaDeviceCallback
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.RoomMediaDeviceCallback

/**
 * @Description: 接收回调的方法
 */
open class JCMediaDeviceCallbackImpl(private val mediaDeviceCallback: RoomMediaDeviceCallback) : JCMediaDeviceCallback {
    override fun onRenderReceived(canvas: JCMediaDeviceVideoCanvas?) {
        mediaDeviceCallback.onRenderReceived(canvas)
    }

    override fun onRenderStart(canvas: JCMediaDeviceVideoCanvas?) {
        mediaDeviceCallback.onRenderStart(canvas)
    }

    override fun onVideoError(canvas: JCMediaDeviceVideoCanvas?) {
        mediaDeviceCallback.onVideoError(canvas)
    }

    override fun onNeedKeyFrame() {
        mediaDeviceCallback.onNeedKeyFrame()
    }

    /**
     * test1 and test2 are forwarded untouched under the same names.
     */
    override fun outputVolume(uid: String?, volume: Int, test1: Int, test2: Int, totalVolume: Int) {
        mediaDeviceCallback.outputVolume(uid, volume, test1, test2, totalVolume)
    }

    override fun inputVolume(uid: String?, volume: Int, test1: Int, test2: Int, totalVolume: Int) {
        mediaDeviceCallback.inputVolume(uid, volume, test1, test2, totalVolume)
    }

    override fun onCameraUpdate() {
        mediaDeviceCallback.onCameraUpdate()
    }

    override fun onAudioOutputTypeChange(outputType: Int) {
        mediaDeviceCallback.onAudioOutputTypeChange(outputType)
    }


}
