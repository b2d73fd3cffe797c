/*
 * Handles the result of a cloud work download: success copies the lesson's work URL into metaVO
 * and shows a restore toast, while errors are ignored.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.creativecenter.utils.bcm.bean.CreativeCreateData
import com.melberix.creativecenter.utils.bcm.listener.BcmDownloadCallBack
import com.melberix.lunar.util.toastNormal

/**
 * 云端作品下载回调
 */
class BcmDownloadListener(private val fragment: CSNemoFragment) : BcmDownloadCallBack {
    override fun onSuccess(result: CreativeCreateData?) {
        // Skipped when the lesson info, its work URL or metaVO is null.
        fragment.mLessonInfo?.workBcmUrl?.let {
            fragment.metaVO?.bcm_url = it
        }
        toastNormal(if (fragment.isSupportEngineerCourse()) "程序恢复成功" else "作品恢复成功")
    }

    override fun onError(throwable: String?) {
        // ignore
    }
}
