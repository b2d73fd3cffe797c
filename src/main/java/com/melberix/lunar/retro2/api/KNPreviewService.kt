package com.melberix.lunar.retro2.api

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * KN preview related APIs.
 *
 * Requests carry `X-Lunar-Force-Preview: 1` by default.
 */
interface KNPreviewService {

    /**
     * Clear preview-scoped data.
     */
    @Headers("set_url:tanyue_5_0")
    @POST("/melberix-online-api/im/preview/clean")
    fun clean(
        @Header("X-Lunar-Force-Preview") forcePreview: String = "1",
        @Body request: PreviewCleanRequest
    ): Observable<Response<ResponseBody>>
}
