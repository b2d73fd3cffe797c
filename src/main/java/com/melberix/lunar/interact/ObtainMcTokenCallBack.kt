/*
 * Receives the result of fetching a share token for one PublishWorkEnum purpose and routes the
 * fragment's UI by it. Every path first hides the saving popup. On success, the token is stored on
 * the fragment and then either the share popup or the feedback form opens. On error or network
 * failure, the feedback purpose still opens the form, while sharing ends in a toast or only a log.
 */
package com.melberix.lunar.interact

import com.melberix.lunar.bean.GetMiaoCodeResponse
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.http.LocalNetCallBackV2
import com.melberix.lunar.interact.InteractFragment.PublishWorkEnum
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R

class ObtainMcTokenCallBack(
        private val fragment: InteractFragment,
        val type: PublishWorkEnum
) : LocalNetCallBackV2<GetMiaoCodeResponse>() {
    override fun onSuc(response: GetMiaoCodeResponse?) {
        fragment.hideSavintPop()
        MLog.d(fragment.TAG, "获取喵口令成功, response = $response")
        // A null response leaves curMcToken unchanged and opens nothing.
        if (response != null) {
            // A null token is stored as an empty string, so curMcToken is not null after a
            // non-null response.
            val curMcToken = response.token ?: ""
            fragment.curMcToken = curMcToken
            when (type) {
                PublishWorkEnum.SHARE_MIAOCODE_CARD_TYPE -> {//分享
                    fragment.sharePopup.show()
                    fragment.sharePopup.dialog?.hideNavigationBar()
                }
                PublishWorkEnum.SUBMIT_FEEDBACK -> {
                    fragment.showFeedBack()
                }
                else -> {
                }
            }
        }
    }

    override fun onErr(p0: String?, p1: String?) {
        fragment.hideSavintPop()
        // For feedback, the form opens even without a token, and no log or toast follows.
        if (type == PublishWorkEnum.SUBMIT_FEEDBACK) {
            fragment.showFeedBack()
            return
        }
        MLog.d(fragment.TAG, "获取喵口令失败")
        toastError(R.string.bcm_share_mc_failure)
    }

    override fun onNetError() {
        fragment.hideSavintPop()
        if (type == PublishWorkEnum.SUBMIT_FEEDBACK) {
            fragment.showFeedBack()
            return
        }
        // Unlike onErr, a network failure while sharing only logs and shows no toast.
        MLog.d(fragment.TAG, "获取喵口令网络异常")
    }

}
