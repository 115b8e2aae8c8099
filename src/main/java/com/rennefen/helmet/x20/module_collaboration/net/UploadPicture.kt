/*
 * Declares Retrofit suspend calls: a multipart upload posted to a fixed server path, and a
 * download from any URL passed in.
 */
package com.rennefen.helmet.x20.module_collaboration.net

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface UploadPicture {

    @POST("/jeecg-boot/sys/upload/uploadFile")
    @Multipart
    suspend fun uploadPicture(
        @Part parts: List<MultipartBody.Part>,
    ): ResultBean


    @GET
    @Streaming
    suspend fun downloadFile( @Url path: String): Response<ResponseBody>
}
