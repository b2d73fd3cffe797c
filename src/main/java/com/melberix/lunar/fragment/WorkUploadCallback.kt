/*
 * Receives upload results and updates the fragment. Every outcome clears isSavingWork and then
 * reports to callBack, with true only on success. On success, the returned id, name and url are
 * copied into courseClassBean when they pass checks, and a RobotRefreshEvent is posted. Course
 * products then get their work id bound.
 */
package com.melberix.lunar.fragment

import android.text.TextUtils
import android.util.Log

import com.melberix.cmlog.CMLog
import com.melberix.lunar.event.RobotRefreshEvent
import com.melberix.lunar.util.GsonUtil
import com.dranorel.creativecenter.utils.bcm.listener.UploadCallBack

import org.greenrobot.eventbus.EventBus

class WorkUploadCallback(
    val fragment: RobotFragment,
    private val callBack: ((Boolean) -> Unit)?
) : UploadCallBack {
    override fun onSuccess(workId: String?, name: String?, url: String?) {
        Log.d(fragment.TAG, "上传作品成功: $workId  des: $url")
        fragment.isSavingWork.postValue(false)
        fragment.resetCourseInfo()
        // A blank id or "0" counts as no id. A valid id is also stored under "workId" in the meta
        // extras.
        if (!workId.isNullOrBlank() && TextUtils.equals(workId, "0").not()) {
            fragment.courseClassBean?.workid = workId
            fragment.createUtils?.metaVO?.extraDatas?.put("workId", workId)
        }
        if (!name.isNullOrBlank()) {
            fragment.courseClassBean?.workName = name
        }
        // Only urls starting with "http" are kept as workUrl, which includes https.
        if (!url.isNullOrBlank() && url.startsWith("http")) {
            fragment.courseClassBean?.workUrl = url
        }
        EventBus.getDefault().post(RobotRefreshEvent())
        if (fragment.courseClassBean?.isCourseProduct == true) {
            fragment.bindWorkIdWithCourseInfo()
        }
        callBack?.invoke(true)
    }

    override fun onError(errorMsg: String?) {
        Log.d(fragment.TAG, "上传作品失败: $errorMsg")
        // Before the flag is cleared, a custom log records the course info, the works event and
        // the error message.
        CMLog.createCustomLog()
            .addIndex("courseClassBean", GsonUtil.parseGson(fragment.courseClassBean))
            .addIndex("worksEvent", GsonUtil.parseGson(fragment.worksEvent))
            .addIndex("errorMsg", errorMsg ?: "")
            .commitLogAndException(fragment.TAG, "上传作品失败")
        fragment.isSavingWork.postValue(false)
        callBack?.invoke(false)
    }

    override fun onIlleagal() {
        fragment.isSavingWork.postValue(false)
        callBack?.invoke(false)
    }

    override fun needUpdate(title: String?) {
        fragment.isSavingWork.postValue(false)
        callBack?.invoke(false)
    }
}
