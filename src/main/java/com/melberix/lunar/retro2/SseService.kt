package com.melberix.lunar.retro2

import com.melberix.lunar.bean.ai.AIChatReqParam

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * AI 相关请求接口
 */
interface SseService {
    /**
     * AI 聊天
     */
    @Streaming
    @POST
    @Headers("Content-Type: application/json")
    fun chatSse(
        @Url url: String,
        @Query("access_token") accessToken: String,
        @Body lessonInfo: AIChatReqParam
    ): Observable<ResponseBody>

}
