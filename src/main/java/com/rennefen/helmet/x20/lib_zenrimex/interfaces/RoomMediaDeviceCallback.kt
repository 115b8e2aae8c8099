package com.rennefen.helmet.x20.lib_zenrimex.interfaces

import com.zenrimex.cloud.JCMediaDeviceVideoCanvas

/**
 * Listener contract for SDK media-device events: received and started video renders, video errors,
 * key-frame requests, per-user output and input volume, camera updates and audio output type
 * changes. JCMediaDeviceCallbackImpl feeds it, and RoomMediaDeviceCallbackImpl supplies empty
 * defaults.
 */
interface RoomMediaDeviceCallback {

    // 有视频或共享码流的数据回来，回调
    fun onRenderReceived(canvas: JCMediaDeviceVideoCanvas?)

    // 回调其状态
    fun onRenderStart(canvas: JCMediaDeviceVideoCanvas?)

    // 回调错误状态
    fun onVideoError(canvas: JCMediaDeviceVideoCanvas?)

    // 请求一个关键帧
    fun onNeedKeyFrame()

    // 回调其输出条
    fun outputVolume(uid: String?, volume: Int, level: Int, peak: Int, totalVolume: Int)

    // 回调其输入条
    fun inputVolume(uid: String?, volume: Int, level: Int, peak: Int, totalVolume: Int)

    // 相机更新回来的时候。
    fun onCameraUpdate()

    // 输出音频类型变更
    fun onAudioOutputTypeChange(outputType: Int)

}
