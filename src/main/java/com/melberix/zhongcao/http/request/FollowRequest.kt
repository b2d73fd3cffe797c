/*
 * Calls FollowApi to page through followed authors' posts and to follow or unfollow a user,
 * building the follow body as a Gson object.
 */
package com.melberix.zhongcao.http.request

import com.melberix.zhongcao.bean.feeds.FeedsContentData
import com.melberix.zhongcao.http.ZcRetrofitManager
import com.melberix.zhongcao.http.api.FollowApi
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Response

class FollowRequest {

    /**
     * 获取关注作者数据
     */
    fun requestFollowAuthorData(
        publishTime: String?, userId: String?,
        contentId: String?, page: Int?
    ): Observable<Response<FeedsContentData>> {
        // A null page defaults to 1, and other null values drop their query parameters.
        return ZcRetrofitManager.get().create(FollowApi::class.java)
            .getFollowAuthorData(publishTime, userId, contentId, page ?: 1)
    }

    /**
     * 关注或者取消关注
     */
    fun requestFollow(userId: String?, follow: Boolean): Observable<Response<Any>> {
        val jsonObject = JsonObject()
        // action is the string "1" to follow and "2" to unfollow. For example, requestFollow("u1",
        // true) posts {"action":"1","userId":"u1"}.
        jsonObject.addProperty("action", if (follow) "1" else "2")
        jsonObject.addProperty("userId", userId)
        return ZcRetrofitManager.get().create(FollowApi::class.java).exeFollow(jsonObject)
    }

}
