/*
 * Retrofit suspend endpoints that check an account, post feedback and fetch the latest release for
 * a type name. Each call must run in a coroutine.
 */
package com.rennefen.helmet.x20.module_collaboration.net

import com.rennefen.helmet.x20.lib_zenrimex.bean.LoginBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApi {
    @GET("jeecg-boot/industry/helmet/checkYcxzAccount")
    suspend fun checkAccountKt(
        @Query("passWord") passWord: String?,
        @Query("phoneNumber") phoneNumber: String? = null,
        @Query(value = "userLoginName", encoded = true) userLoginName: String? = null
    ): LoginBean

    /**
     * 反馈信息给云帽后台
     */
    @POST("jeecg-boot/industry/helmet/ycxzyjfkMessage")
    suspend fun feedbackKt(@Body messageVo: MessageVo): ResultBean


    @GET("api/v1/apps/latest")
    suspend fun systemUpdateKt(@Query("typeName") typeName: String): SystemUpdateBean
}
