package com.melberix.lunar.retro2.api

import com.melberix.lunar.bean.BucketVO
import com.melberix.lunar.bean.UploadResponseVO

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/**
 * 图片上传（UserAvatarEditActivity）：先取上传凭证，再把文件以表单上传到存储服务
 */
interface BcmService {

    /** 上传凭证，url 为完整地址 */
    @GET
    fun getBucket(@Url url: String): Call<BucketVO>

    /** 表单上传：token 字段与文件 */
    @Multipart
    @POST
    fun uploadFile(@Url url: String, @Part("token") token: RequestBody, @Part file: MultipartBody.Part): Call<UploadResponseVO>
}
