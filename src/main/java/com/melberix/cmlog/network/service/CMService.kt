/*
 * Declares a Retrofit call that POSTs a string body with an Authorization header to /sls/getsk,
 * emitting the response parsed as Result of InitConfigResp through an RxJava Observable.
 */
package com.melberix.cmlog.network.service

import com.melberix.cmlog.data.resp.InitConfigResp
import com.melberix.cmlog.data.resp.Result

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface CMService {
    /*
    初始化配置接口
     */
    @POST("/sls/getsk")
    fun getConfigData(@Header("Content-Type")
                      contentType: String = "application/json; charset=UTF-8",
                      @Header("Authorization")
                      authorization: String,
                      @Body body: String): Observable<Result<InitConfigResp>>
}
