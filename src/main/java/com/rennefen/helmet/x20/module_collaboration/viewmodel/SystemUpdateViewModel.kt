/*
 * Asks a remote server whether a newer app build exists and turns the reply into a VersionBean.
 * Collecting checkSystemUpdate runs systemUpdateBack on the IO dispatcher, which builds a Retrofit
 * client and returns the parsed SystemUpdateBean. Any failure ends in a null emission, so
 * collectors only need a null check.
 */
package com.rennefen.helmet.x20.module_collaboration.viewmodel

import android.util.Log

import com.rennefen.helmet.x20.collaboration.BuildConfig
import com.rennefen.helmet.x20.module_collaboration.base.BaseViewModel
import com.rennefen.helmet.x20.module_collaboration.bean.VersionBean
import com.rennefen.helmet.x20.module_collaboration.net.LoginApi
import com.rennefen.helmet.x20.module_collaboration.net.SystemUpdateBean
import com.rennefen.helmet.x20.module_collaboration.util.ToolUtils
import com.rennefen.hs.lib_rennefen_ota.utils.Constance

import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class SystemUpdateViewModel : BaseViewModel() {
    fun checkSystemUpdate(): Flow<VersionBean?> {
        return flow {
            // The type name sent depends on ToolUtils.isTestVersion(): test builds send a fixed
            // label, other builds send Constance.versionType.
            val body = systemUpdateBack(
                if (ToolUtils.isTestVersion()) {
                    "远程协作APP应用"
                } else{
                     Constance.versionType
                },

                "https://update.example:9000/")

            Log.d(TAG, "feedbackSubmit: loginBean : $body")
            // Any code other than 0 counts as failure and emits null.
            if (body.code != 0) {
                emit(null)
            } else {
                val data = body.data
                val targetVersionCodeText = data?.versionCode
                // versionCode arrives as text, and toIntOrNull turns a value like "12a" into null,
                // which reaches the null emit below.
                val targetVersionCode = targetVersionCodeText?.toIntOrNull()
                if (data != null && targetVersionCodeText != null && targetVersionCode != null) {
                    // If the installed code is 5 and the server's is 7, this emits VersionBean(7,
                    // message). A server code of 5 or lower emits only the installed code, meaning
                    // no update.
                    if ( BuildConfig.VERSION_CODE < targetVersionCode) {
                        val sb = StringBuilder()
                        sb.append("最新版本：${data?.versionName}")
                        // The update-content section is added only when a description is present.
                        if (data?.description.isNullOrEmpty().not()) {
                            sb.append("\r\n")
                            sb.append("更新内容：\r\n")
                            sb.append(data?.description.orEmpty())
                        }
                        emit(VersionBean(targetVersionCode, sb.toString()))
                    } else {
                        emit(VersionBean(BuildConfig.VERSION_CODE))
                    }
                } else {
                    emit(null)
                }
            }
        }.catch { e ->
            Log.e(TAG, "checkSystemUpdate: 网络请求异常：$e")
            // Request and parsing exceptions end here, so the flow completes with null instead of
            // failing the collector.
            emit(null)
        }.flowOn(Dispatchers.IO)
    }

    private suspend fun systemUpdateBack(
        typeName: String,
        url: String
    ): SystemUpdateBean {
        // A new client with 60-second timeouts and body logging is built on every call, and
        // nothing is kept between checks.
        val httpClient = OkHttpClient.Builder().apply {
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)

            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            addInterceptor(logging)
        }

        return Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(
                RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io())
            )
            .client(httpClient.build())
            .build()
            .create(LoginApi::class.java)
            .systemUpdateKt(typeName)
    }
}
