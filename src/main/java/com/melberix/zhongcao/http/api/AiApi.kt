/*
 * Retrofit endpoint that fetches the AI chat tab configuration, wrapped in a full HTTP Response.
 */
package com.melberix.zhongcao.http.api

import com.melberix.zhongcao.bean.feeds.WrapAiTabResp
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface AiApi {

    /**
     * 获取AI配置
     */
    @GET("/cone-ai/chat/tab")
    fun getAiConfig(): Observable<Response<WrapAiTabResp>>

}
