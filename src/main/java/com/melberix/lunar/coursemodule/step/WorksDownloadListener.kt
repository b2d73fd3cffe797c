/*
 * Download callback for restoring a work. On success it copies the lesson's workBcmUrl into the
 * fragment's metaVO and toasts a restore message, worded for programs in engineering-supported
 * courses.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.creativecenter.utils.bcm.bean.CreativeCreateData
import com.melberix.creativecenter.utils.bcm.listener.BcmDownloadCallBack
import com.melberix.lunar.util.toastNormal

internal class WorksDownloadListener(private val fragment: CSNemoFragment) : BcmDownloadCallBack {
    override fun onError(s: String) {
    }

    override fun onSuccess(data: CreativeCreateData) {
        val workBcmUrl = fragment.mLessonInfo?.workBcmUrl

        // When workBcmUrl or metaVO is null, metaVO's bcm_url keeps its old value.
        workBcmUrl?.let {
            fragment.metaVO?.apply {
                bcm_url = it
            }
        }

        toastNormal(
            if (fragment.isSupportEngineerCourse()) {
                "程序恢复成功"
            } else {
                "作品恢复成功"
            }
        )
    }
}
