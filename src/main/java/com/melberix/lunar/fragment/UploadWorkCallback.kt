/*
 * Receives the result of uploading a work and updates the fragment to match. Every one of the four
 * outcomes clears isSavingWork and then reports to callBack, with true only on success. Success
 * copies the returned id, title and URL into courseClassBean, posts a RobotRefreshEvent, and binds
 * the work to its course for course products.
 */
package com.melberix.lunar.fragment

import android.text.TextUtils
import android.util.Log

import com.melberix.cmlog.CMLog
import com.melberix.lunar.event.RobotRefreshEvent
import com.melberix.lunar.util.GsonUtil
import com.dranorel.creativecenter.utils.bcm.listener.UploadCallBack

import org.greenrobot.eventbus.EventBus

/**
 * 上传作品回调
 */
class UploadWorkCallback(
    private val robotFragment: RobotFragment,
    private val callBack: ((Boolean) -> Unit)?,
) : UploadCallBack {
    override fun onSuccess(id: String?, title: String?, desc: String?) {
        Log.d(robotFragment.TAG, "上传作品成功: $id  des: $desc")
        robotFragment.isSavingWork.postValue(false)
        // resetCourseInfo runs before the new values are written, so the id, title and URL set
        // below come after it.
        robotFragment.resetCourseInfo()
        // A blank id or "0" leaves workid and the metadata unchanged; for example, id "0" writes
        // nothing.
        if (!id.isNullOrBlank() && !TextUtils.equals(id, "0")) {
            robotFragment.courseClassBean?.workid = id
            // 同时把作品id写入作品元数据的额外数据中
            robotFragment.createUtils?.metaVO?.extraDatas?.put("workId", id)
        }
        if (!title.isNullOrBlank()) {
            robotFragment.courseClassBean?.workName = title
        }
        // desc is kept as workUrl only when it starts with "http"; other text leaves workUrl as it
        // was.
        if (!desc.isNullOrBlank() && desc.startsWith("http")) {
            robotFragment.courseClassBean?.workUrl = desc
        }
        EventBus.getDefault().post(RobotRefreshEvent())
        // 课程产品需要把作品id与课程信息绑定
        if (robotFragment.courseClassBean?.isCourseProduct == true) {
            robotFragment.bindWorkIdWithCourseInfo()
        }
        callBack?.invoke(true)
    }

    override fun onError(msg: String?) {
        Log.d(robotFragment.TAG, "上传作品失败: $msg")
        // Logs the serialized courseClassBean and worksEvent together with the message, using an
        // empty string when msg is null.
        CMLog.createCustomLog()
            .addIndex("courseClassBean", GsonUtil.parseGson(robotFragment.courseClassBean))
            .addIndex("worksEvent", GsonUtil.parseGson(robotFragment.worksEvent))
            .addIndex("errorMsg", msg.orEmpty())
            .commitLogAndException(robotFragment.TAG, "上传作品失败")
        robotFragment.isSavingWork.postValue(false)
        callBack?.invoke(false)
    }

    override fun onIlleagal() {
        robotFragment.isSavingWork.postValue(false)
        callBack?.invoke(false)
    }

    override fun needUpdate(msg: String?) {
        robotFragment.isSavingWork.postValue(false)
        callBack?.invoke(false)
    }

}
