/*
 * Declares two backend calls, both tagged with a set_url header, each returning an Observable of
 * the full Retrofit Response.
 */
package com.melberix.callscreen.net

import com.melberix.callscreen.bean.PhoneInterceptResultBean
import com.melberix.callscreen.bean.RsaPublicKeyBean

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface PhoneInterceptService {

    /**
     * The body is sent as an already prepared string, not as a request object.
     */
    @Headers("set_url:tanyue")
    @POST("/p/q")
    fun phoneIntercept(@Body phoneInterceptRequest: String): Observable<Response<PhoneInterceptResultBean>>

    /**
     * 获取rsa公钥
     */
    @Headers("set_url:tanyue")
    @GET("/rsa/public-key")
    fun getRsaPublicKey(@Query("cause") cause: Int): Observable<Response<RsaPublicKeyBean>>
}
