/*
 * Follows and unfollows an author through one shared FollowRequest. Following sends the request at
 * once. Unfollowing first shows a more-options popup at the view, then a confirmation dialog, and
 * sends the request only if the user confirms. Each request is composed with ZcThreadTransformer
 * and reports its outcome through ZcHelper's toast. On success it posts a FollowAuthorBean to
 * RefreshUIHelper.refreshFollow.
 */
package com.melberix.zhongcao.helper

import android.view.View

import com.melberix.zhongcao.bean.feeds.AuthorBean
import com.melberix.zhongcao.bean.follow.FollowAuthorBean
import com.melberix.zhongcao.http.request.FollowRequest
import com.melberix.zhongcao.http.resp.ZcSubcriber
import com.melberix.zhongcao.http.transform.ZcThreadTransformer
import com.melberix.zhongcao.pop.ZcCancelFollowPop
import com.melberix.zhongcao.pop.ZcMorePop
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

/**
 * @Description: 关注/取消关注Helper
 */
object FollowHelper {

    private val followRequest by lazy { FollowRequest() }

    /**
     * Holds the page title from the latest exeFollow call and is read only when a follow succeeds,
     * for the exposure report; unfollowing never changes it.
     */
    private var mPageTitle: String = ""

    fun exeFollow(bean: AuthorBean?, pageTitle: String){
        mPageTitle = pageTitle
        requestFollow(bean, true)
    }

    fun cancelFollow(
        bean: AuthorBean?,
        view: View
    ) {
        XPopup.Builder(view.context)
            .atView(view)
            .hasShadowBg(false)
            .asCustom(ZcMorePop(view.context) {
                showCancelFollowDialog(bean, view)
            })
            .show()
    }

    private fun showCancelFollowDialog(
        bean: AuthorBean?,
        view: View
    ) {
        XPopup.Builder(view.context)
            .popupAnimation(
                PopupAnimation.NoAnimation
            )
            .asCustom(
                ZcCancelFollowPop(view.context) {
                    // The callback flag is true only when the user confirms; declining the dialog
                    // sends no request.
                    if (it) {
                        requestFollow(bean, false)
                    }
                }
            )
            .show()
    }

    private fun requestFollow(bean: AuthorBean?,follow: Boolean) {
        // A null bean sends a null authorId straight to the request.
        followRequest.requestFollow(bean?.authorId, follow)
            .compose(ZcThreadTransformer())
            .safeSubscribe(object : ZcSubcriber<Any>() {
                override fun onSuccess(data: Any) {
                    // Only a follow shows a success toast and reports exposure; a successful
                    // unfollow stays silent apart from the refresh below.
                    if (follow) {
                        ZcHelper.toast?.showToast("关注成功")
                        ZcHelper.exposureConfig?.followOperate(bean, mPageTitle)
                    }
                    // Posted in both directions, so observers can mirror this author id's new
                    // follow state.
                    RefreshUIHelper.refreshFollow.value = FollowAuthorBean(
                        bean?.authorId, follow
                    )
                }

                override fun onFailure(code: String?, message: String?) {
                    ZcHelper.toast?.showToast(if (follow) "关注失败,请重试" else "取消关注失败,请重试")
                }

                override fun onNetError(code: String?, message: String?) {
                    ZcHelper.toast?.showToast("网络连接异常,请重试")
                }
            })
    }
}
