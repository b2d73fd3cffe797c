/*
 * Gives callers the AI tab configuration request without building AiApi themselves.
 */
package com.melberix.zhongcao.http.request

import com.melberix.zhongcao.bean.feeds.WrapAiTabResp
import com.melberix.zhongcao.http.ZcRetrofitManager
import com.melberix.zhongcao.http.api.AiApi
import io.reactivex.Observable
import retrofit2.Response

/**
 * Ai相关的请求
 */

class AiRequest {

    fun requestAiConfig(): Observable<Response<WrapAiTabResp>> {
        // AiApi is created through ZcRetrofitManager on every call, not kept.
        return ZcRetrofitManager.get().create(AiApi::class.java).getAiConfig()
    }

}
