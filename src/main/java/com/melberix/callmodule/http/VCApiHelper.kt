/*
 * Fetches call tokens and the teacher-in-channel flag through a Retrofit service the host builds,
 * and returns every result on the main thread. Each request sends a set_url header with a host
 * name from VCCommonConfig: apiHost for both token calls and gatewayHost for the channel check.
 * enqueueOnMain turns Retrofit's callback into two lambdas. A 2xx reply goes to onSuccess with its
 * body, which may be null; any other reply goes to onFailed with the status code; a transport
 * error goes to onFailed with the throwable's text.
 */
package com.melberix.callmodule.http

import android.os.Handler
import android.os.Looper
import com.melberix.callmodule.entity.VCCommonConfig
import com.melberix.callmodule.http.resp.VCTokenResp
import com.melberix.callmodule.interfaces.IVCDependencies
import com.melberix.rtcsdk.enums.RTCEngineType
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * 通话接口：进频道凭证与老师是否在频道中。接口服务由宿主提供，结果回到主线程。
 */
class VCApiHelper(private val config: VCCommonConfig, private val dependencies: IVCDependencies) {

    interface VCApiService {
        @GET("/voice-call/token")
        fun getVoiceCallToken(@Header("set_url") host: String, @Query("rtcId") rtcId: String): Call<VCTokenResp>

        @GET("/video-call/token")
        fun getVideoCallToken(
            @Header("set_url") host: String, @Query("rtcId") rtcId: String, @Query("rtcType") rtcType: String,
            @Query("isPush") isPush: Boolean, @Query("isScreenShared") isScreenShared: Boolean
        ): Call<VCTokenResp>

        @GET("/voice-call/teacher-in-channel")
        fun checkTeacherInChannel(@Header("set_url") host: String, @Query("rtcId") rtcId: String): Call<Boolean>
    }

    /**
     * Every callback is posted to this handler, so the use case updates state and shows toasts on
     * the main thread.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * Built on first use, so the host's getApiService is not called until the first request.
     */
    private val service by lazy { dependencies.getApiService(VCApiService::class.java) }

    fun getVoiceCallToken(rtcId: String, onSuccess: (VCTokenResp?) -> Unit, onFailed: (String?) -> Unit) =
        service.getVoiceCallToken(config.apiHost, rtcId).enqueueOnMain(onSuccess, onFailed)

    /**
     * rtcType is sent as its typeName string; isPush and isScreenShared are sent as query
     * booleans.
     */
    fun getVideoCallToken(
        rtcType: RTCEngineType, rtcId: String, isPush: Boolean, isScreenShared: Boolean,
        onSuccess: (VCTokenResp?) -> Unit, onFailed: (String?) -> Unit
    ) = service.getVideoCallToken(config.apiHost, rtcId, rtcType.typeName, isPush, isScreenShared).enqueueOnMain(onSuccess, onFailed)

    /** onResult 得到 null 表示服务端没有给出结论 */
    fun checkTeacherInChannelVoice(rtcId: String, onResult: (Boolean?) -> Unit, onFailed: (String?) -> Unit) =
        service.checkTeacherInChannel(config.gatewayHost, rtcId).enqueueOnMain(onResult, onFailed)

    private fun <T> Call<T>.enqueueOnMain(onSuccess: (T?) -> Unit, onFailed: (String?) -> Unit) = enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // For example, a 404 reply calls onFailed("404"), and a 200 reply with an empty body
            // calls onSuccess(null).
            main.post { if (response.isSuccessful) onSuccess(response.body()) else onFailed("${response.code()}") }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            // Cancellation and I/O errors both arrive here, and the caller receives only the
            // throwable's toString.
            main.post { onFailed(t.toString()) }
        }
    })
}
