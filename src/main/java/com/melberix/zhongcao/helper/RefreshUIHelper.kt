/*
 * Shares LiveData channels that carry follow, like and attendance changes between screens.
 */
package com.melberix.zhongcao.helper

import androidx.lifecycle.MutableLiveData

import com.melberix.zhongcao.bean.feeds.FeedsLikeBean
import com.melberix.zhongcao.bean.follow.FollowAuthorBean

// 刷新UI
object RefreshUIHelper {
    /**
     * FollowHelper writes to this after each successful follow or unfollow.
     */
    val refreshFollow by lazy { MutableLiveData<FollowAuthorBean>() }
    val refreshLike by lazy { MutableLiveData<FeedsLikeBean>() }
    val refreshAttendance by lazy { MutableLiveData<Any>() }
}
