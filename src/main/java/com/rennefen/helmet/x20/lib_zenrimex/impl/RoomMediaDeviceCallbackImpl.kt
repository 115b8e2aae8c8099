/*
 * Gives RoomMediaDeviceCallback an empty body for every method. Because the class is open, a
 * subclass overrides only the events it needs.
 */
package com.rennefen.helmet.x20.lib_zenrimex.impl

import com.zenrimex.cloud.JCMediaDeviceVideoCanvas
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.RoomMediaDeviceCallback

/**
 * @Description: 接收回调的方法
 */
open class RoomMediaDeviceCallbackImpl : RoomMediaDeviceCallback {

    /**
     * Events that a subclass does not override are silently dropped here.
     */
    override fun onRenderReceived(canvas: JCMediaDeviceVideoCanvas?) {

    }

    override fun onRenderStart(canvas: JCMediaDeviceVideoCanvas?) {

    }

    override fun onVideoError(canvas: JCMediaDeviceVideoCanvas?) {

    }

    override fun onNeedKeyFrame() {

    }

    override fun outputVolume(uid: String?, volume: Int, level: Int, peak: Int, totalVolume: Int) {

    }

    override fun inputVolume(uid: String?, volume: Int, level: Int, peak: Int, totalVolume: Int) {

    }

    override fun onCameraUpdate() {
        
    }

    override fun onAudioOutputTypeChange(outputType: Int) {

    }
}
