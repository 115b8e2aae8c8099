/*
 * Holds two lazily built Retrofit instances, one for the main API base URL and one for the
 * download base URL. Both share one OkHttpClient setup with 60-second timeouts and body-level
 * logging. configUrl reads the host and port for both from MMKV and must run before either getter,
 * because each builder reads its URL field when it first builds. configUrl then drops the cached
 * instances, so the next getter call rebuilds them against the new URLs.
 */
package com.rennefen.helmet.x20.module_collaboration.util

import android.util.Log
import com.tencent.mmkv.MMKV
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitApi {

    private var baseUrl: String? = null
    /**
     * Assigning this directly does not change an instance that is already built. Only configUrl
     * clears that cache.
     */
    var DOWNLOAD_IMAGE_BASE: String? = null

    private var retrofit: Retrofit? = null
    private var downloadRetrofit: Retrofit? = null


    // 定义OkHttpClient
    private val logging =
        HttpLoggingInterceptor { message -> Log.d("jia_okhttp", message) }
            .setLevel(HttpLoggingInterceptor.Level.BODY)

    /**
     * This is kept as a builder, so each Retrofit gets its own OkHttpClient from build() with the
     * same timeouts and logging interceptor.
     */
    private val httpClient: OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)  //连接超时时间
        .readTimeout(60, TimeUnit.SECONDS)   //从服务器读数据超时
        .writeTimeout(60, TimeUnit.SECONDS)   //往服务器写数据超时
        .addInterceptor(logging)

    /**
     * Builds the main instance on the first call and returns the cached one after that, until
     * configUrl resets it.
     */
    fun retrofitApi(): Retrofit {
        if (retrofit == null) {
            retrofit = getRetrofit()
        }
        return retrofit!!
    }

    fun downloadRetrofitApi(): Retrofit {
        if (downloadRetrofit == null) {
            downloadRetrofit = getDownloadRetrofit()
        }
        return downloadRetrofit!!
    }

    private fun getRetrofit(): Retrofit {
        // Gson converts bodies, and RxJava3 call adapters subscribe on the io scheduler. The
        // client comes from the shared builder.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(
                RxJava3CallAdapterFactory
                    .createWithScheduler(Schedulers.io())
            )
            .client(httpClient.build())
            .build()

    }

    private fun getDownloadRetrofit(): Retrofit {
        // Same setup as getRetrofit except for the base URL. DownloadManager fetches files through
        // this instance.
        return Retrofit.Builder()
            .baseUrl(DOWNLOAD_IMAGE_BASE)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(
                RxJava3CallAdapterFactory
                    .createWithScheduler(Schedulers.io())
            )
            .client(httpClient.build())
            .build()

    }


    /**
     * There are three sources. Test mode with test_line set, which defaults to true, uses the
     * stored test IP and port with fallback ports 7992 and 9000. Test mode with test_line false
     * uses the public test keys with fallback ports 7992 and 9001. Otherwise the public keys are
     * read.
     */
    fun configUrl(isTestBoolean: Boolean) {
        if (isTestBoolean) {
            if (MMKV.defaultMMKV().decodeBool("test_line", true)) {
                    baseUrl = ToolUtils.splicingUrl(
                        MMKV.defaultMMKV().decodeString(
                            "collaboration_test_ip",
                            "http://203.0.113.10"
                        ),
                        MMKV.defaultMMKV().decodeString(
                            "collaboration_test_port",
                            "7992"
                        )
                    )
                    DOWNLOAD_IMAGE_BASE = ToolUtils.splicingUrl(
                        MMKV.defaultMMKV().decodeString(
                            "collaboration_test_image_ip",
                            "http://203.0.113.10"
                        ),
                        MMKV.defaultMMKV().decodeString(
                            "collaboration_test_image_port",
                            "9000"
                        )
                    )
            } else {
                    baseUrl = ToolUtils.splicingUrl(
                        MMKV.defaultMMKV().decodeString(
                            "collaboration_test_public_ip",
                            "http://www.collab-server.example"
                        ),
                        MMKV.defaultMMKV().decodeString(
                            "collaboration_test_public_port",
                            "7992"
                        )
                    )
                    DOWNLOAD_IMAGE_BASE = ToolUtils.splicingUrl(
                        MMKV.defaultMMKV().decodeString(
                            "collaboration_test_public_image_ip",
                            "http://www.collab-server.example"
                        ),
                        MMKV.defaultMMKV().decodeString(
                            "collaboration_test_public_image_port",
                            "9001"
                        )
                    )
            }

        } else {
            // These reads have no fallback values, so the public IP and port keys must already be
            // stored in MMKV.
            baseUrl = ToolUtils.splicingUrl(
                MMKV.defaultMMKV().decodeString("collaboration_public_ip"),
                MMKV.defaultMMKV().decodeString("collaboration_public_port")
            )
            DOWNLOAD_IMAGE_BASE = ToolUtils.splicingUrl(
                MMKV.defaultMMKV().decodeString("collaboration_public_image_ip"),
                MMKV.defaultMMKV().decodeString("collaboration_public_image_port")
            )
        }
        // Every branch sets new URLs, so the cached Retrofit instances built for the old ones go.
        retrofit = null
        downloadRetrofit = null
    }

}
