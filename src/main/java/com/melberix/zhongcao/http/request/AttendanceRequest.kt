/*
 * Builds the check-in requests through FeedsApi: reading attendance state, checking in to an
 * activity and claiming a task reward. Only the check-in call needs extra work, packing its id
 * into a JSON body.
 */
package com.melberix.zhongcao.http.request

import com.melberix.zhongcao.bean.feeds.AttendanceInfoV2
import com.melberix.zhongcao.bean.feeds.AttendanceResult
import com.melberix.zhongcao.http.ZcRetrofitManager
import com.melberix.zhongcao.http.api.FeedsApi
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * 打卡相关的请求
 */

class AttendanceRequest {

    /**
     * 获取打卡信息
     */
    fun requestAttendanceInfo(): Observable<Response<AttendanceInfoV2?>> {
        return ZcRetrofitManager.get().create(FeedsApi::class.java).attendanceCardInfo()
    }

    /**
     * 进行打卡
     */
    fun requestAttendance(activityId: String): Observable<Response<AttendanceResult?>> {
        // The id goes into a JSON body as a string, e.g. "42" becomes {"activityId":"42"}.
        val requestBody = createJsonRequestBody("activityId" to activityId)
        return ZcRetrofitManager.get().create(FeedsApi::class.java).attendance(requestBody)
    }

    /**
     * 领取奖励
     */
    fun requestReceiveAward(userTaskId: String): Observable<Response<AttendanceResult?>> {
        // The reward id travels as the userTaskId query parameter, not in a body.
        return ZcRetrofitManager.get().create(FeedsApi::class.java).taskReward(userTaskId)
    }

    /**
     * 把键值对转成JSON请求体
     */
    private fun createJsonRequestBody(vararg params: Pair<String, String>): RequestBody {
        // mapOf keeps the last value for a repeated key, so duplicate names collapse into one
        // field. OkHttp encodes the string with the utf-8 charset named in the media type.
        return JSONObject(mapOf(*params)).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

}
