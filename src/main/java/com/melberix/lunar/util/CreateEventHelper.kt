/*
 * Turns a code string into an opened project. It shows a blocking loading popup and asks
 * MiaoCodeHelper to resolve the string. It then downloads the resolved work through BcmHelperV2
 * and enters it with a WorksEvent and the caller's route. Each step runs only from the previous
 * step's success callback. An error closes the popup and stops the chain.
 */
package com.melberix.lunar.util

import android.content.Context
import android.text.TextUtils
import com.melberix.creativestore.bean.WorksEvent
import com.melberix.lunar.bean.CreateData
import com.melberix.lunar.bean.GetMiaoCode
import com.melberix.lunar.bean.MiaoCode
import com.melberix.lunar.listener.BcmDownloadCallBack
import com.melberix.lunar.listener.GetMiaoCodeCallBack
import com.melberix.lunar.pop.LoadingPopup
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation

class CreateEventHelper(val context: Context) {

    private val miaoCodeHelper: MiaoCodeHelper by lazy { MiaoCodeHelper.getInstance() }
    /**
     * Back press and outside touch cannot close this popup, so only the callbacks below dismiss
     * it; it is built once per helper and reused.
     */
    private val loadingPop: BasePopupView by lazy {
        XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(LoadingPopup(context, 0))
    }

    fun dealMiaoCode(s: String?, mRouter: String) {
        // Null or empty input does nothing and shows no popup.
        if (TextUtils.isEmpty(s)) return

        loadingPop.show()
        miaoCodeHelper.getMiaoCode(s, object : GetMiaoCodeCallBack {
            override fun onSuccess(code: GetMiaoCode?) {
                loadingPop.dismiss()
                // A success with no data ends here with the popup closed and nothing opened.
                code?.data?.let { downloadWork(it, mRouter) }
            }

            override fun onError(msg: String?) {
                loadingPop.dismiss()
            }
        })
    }

    private fun downloadWork(code: MiaoCode, mRouter: String) {
        val shareInfo = CreateData(code.name, code.work_url, code.preview)
        shareInfo.work_id = code.work_id.toString()
        shareInfo.bcmVersion = code.bcm_version
        BcmHelperV2.download(true, true, shareInfo, null, object : BcmDownloadCallBack {
            override fun onSuccess(data: CreateData) {
                // The flag is cleared on any successful download; if the user is not logged in,
                // BcmHelperV2.logout runs and the work is not opened.
                AppConstants.HAS_BCM_DOWNLOAD = false
                if (!CMaccountHelper.isLogin()) {
                    BcmHelperV2.logout()
                    return
                }
                enterNemo(data, mRouter)
            }

            override fun onError(msg: String) {
                loadingPop.dismiss()
            }
        })
    }

    /**
     * 进入编程
     */
    private fun enterNemo(data: CreateData, mRouter: String) {
        val event = WorksEvent()
        event.type = 1
        event.name = data.worksName
        event.setLandscapeStage(data.isLandscape)
        // The source path is the cover path's prefix part with ".bcm" appended.
        event.srcPath = BcmHelperV2.getPrefixPart(data.coverPath) + ".bcm"
        event.havePublishStatus = data.have_published_status
        BcmHelperV2.enterByEvents(context, event, mRouter)
    }
}
