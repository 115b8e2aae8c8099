/*
 * Forwards each SDK media-device event unchanged to a RoomMediaDeviceCallback, mapping every
 * method to the method of the same name with the same arguments. The class is open, so a subclass
 * can intercept single events while the rest still reach the wrapped callback.
 */
package com.rennefen.helmet.x20.lib_zenrimex.impl

import com.zenrimex.cloud.JCMediaDeviceCallback
import com.zenrimex.cloud.JCMediaDeviceVideoCanvas
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.RoomMediaDeviceCallback

/**
 * @Description: 接收回调的方法
 */
open class JCMediaDeviceCallbackImpl(private val mediaDeviceCallback: RoomMediaDeviceCallback) : JCMediaDeviceCallback {
    /**
     * The canvas may be null and is passed on as is, so the receiver must handle null.
     */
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
     * level and peak are forwarded untouched under the same names.
     */
    override fun outputVolume(uid: String?, volume: Int, level: Int, peak: Int, totalVolume: Int) {
        mediaDeviceCallback.outputVolume(uid, volume, level, peak, totalVolume)
    }

    /**
     * Mirrors outputVolume for the input side, with the same argument order.
     */
    override fun inputVolume(uid: String?, volume: Int, level: Int, peak: Int, totalVolume: Int) {
        mediaDeviceCallback.inputVolume(uid, volume, level, peak, totalVolume)
    }

    override fun onCameraUpdate() {
        mediaDeviceCallback.onCameraUpdate()
    }

    override fun onAudioOutputTypeChange(outputType: Int) {
        mediaDeviceCallback.onAudioOutputTypeChange(outputType)
    }


}
