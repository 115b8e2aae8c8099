/*
 * Runs app-wide setup at process start through AndroidX App Startup: create hands off to
 * configure, which prepares the audio helper and MMKV, stores the collaboration server host and
 * port keys, sets up Retrofit from the test-version flag and labels the OTA constants.
 */
package com.rennefen.helmet.x20.collaboration.initializer

import android.content.Context
import androidx.startup.Initializer
import com.rennefen.helmet.x20.module_collaboration.blutooth.AudioManagerUtil
import com.rennefen.helmet.x20.module_collaboration.util.RetrofitApi
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.hs.lib_rennefen_ota.utils.Constance
import com.tencent.mmkv.MMKV

/**
 * App启动初始化器
 */
class AppInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        configure(context)
    }

    fun configure(context: Context) {
        AudioManagerUtil.INSTANCE.init(context)
        // MMKV has to be initialized before defaultMMKV() is used on the lines below.
        MMKV.initialize(context)
        ToolUtils.setTestVersion(false)
        MMKV.defaultMMKV().encode("collaboration_public_ip", "http://203.0.113.10")
        MMKV.defaultMMKV().encode("collaboration_public_port", "7992")
        MMKV.defaultMMKV().encode("collaboration_public_image_ip", "http://203.0.113.10")
        MMKV.defaultMMKV().encode("collaboration_public_image_port", "9009")
        // This reads the flag set just above, so it receives false here.
        RetrofitApi.configUrl(ToolUtils.isTestVersion())
        Constance.versionType = "远程协作APP"
        Constance.isTestVersion = false
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
