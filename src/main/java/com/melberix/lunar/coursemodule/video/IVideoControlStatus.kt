/*
 * Tracks a video's playback state as an integer code and reports each change to a bound control
 * view. Each lifecycle call from onInit to onComplete sets currentStatus, then passes this object
 * to the view's onVideoStateChange once bindControlView has run. Lock mode is kept on the bound
 * view, and step progress goes through the course link's progress manager. Jump parameters sit in
 * one map shared by all instances, and each entry is read once.
 */
package com.melberix.lunar.coursemodule.video

import android.util.Log
import com.melberix.lunar.coursemodule.ICourseLink
import com.melberix.lunar.coursemodule.component.CSVideoControlViewV2

class IVideoControlStatus {
    private var csVideoControl: CSVideoControlViewV2?= null
    //当前视频状态：0 初始化，1 准备，2 异常，3 播放中，4 暂停，5 完成
    var currentStatus = 0
        private set

    private var mCanOperation = false

    private val TAG = "IVideoStatus"

    //是否允许在镶嵌课卡功能展示时显示控制条
    private var mCanShowControlView = true

    fun setCanOperation(canOperation: Boolean) {
        mCanOperation = canOperation
    }

    fun setCanShowControlWhenStepShowInFont(canShow: Boolean) {
        mCanShowControlView = canShow
    }

    fun isAllowShowWhenStepShowInFont(): Boolean {
        return mCanShowControlView
    }

    fun onInit() {
        currentStatus = 0
        Log.d(TAG, "onInit: ")
        notifyChange()
    }


    fun bindControlView(csVideoControlViewV2: CSVideoControlViewV2) {
        csVideoControl = csVideoControlViewV2
    }


    fun onPrepare() {
        currentStatus = 1
        Log.d(TAG, "onPrepare: ")
        notifyChange()
    }

    /**
     * Does nothing until bindControlView has set a view, so any state set before binding is stored
     * but never reported.
     */
    fun notifyChange() {
        if (csVideoControl != null) {
            csVideoControl?.onVideoStateChange(this)
        }
    }

    fun onPlaying() {
        currentStatus = 3
        Log.d(TAG, "onPlaying: ")
        notifyChange()
    }

    fun onError() {
        currentStatus = 2
        Log.d(TAG, "onError: ")
        notifyChange()
    }

    fun onPause() {
        currentStatus = 4
        Log.d(TAG, "onPause: ")
        notifyChange()
    }

    fun onComplete() {
        currentStatus = 5
        Log.d(TAG, "onComplete: ")
        notifyChange()
    }

    fun onViewVisibleChanged(canShow: Boolean) {
        Log.d(TAG, "onViewVisibleChanged: $canShow")
        csVideoControl?.onVisibleChange(this, canShow && isNotErrorState())//视频为error状态时不显示
    }

    fun isPlaying(): Boolean {
        return currentStatus == 3
    }

    fun isCompleted(): Boolean {
        return currentStatus == 5
    }

    //视频非异常状态
    fun isNotErrorState(): Boolean {
        return currentStatus != 2
    }

    /**
     * Returns false when no view is bound, and setLockedModel below is then ignored.
     */
    fun isLockedModel(): Boolean {
        return if (csVideoControl != null) {
            csVideoControl!!.isLockedModel()
        } else false
    }

    fun setLockedModel(isLock: Boolean) {
        if (csVideoControl != null) {
            csVideoControl!!.setLockedModel(isLock)
        }
    }

    /**
     * True for prepare (1), playing (3) and pause (4); false for init, error and complete.
     */
    val isProgressIng: Boolean
        get() = currentStatus != 5 && currentStatus != 2 && currentStatus != 0

    /**
     * A completed video drops the step's saved progress. Otherwise the position is saved under the
     * current link id, with a null progress stored as 0 and a null stepId as an empty string.
     */
    fun saveOrClearJumpStepJumpProgress(courseLinkFragment: ICourseLink?, progress: Long?, stepId: String?) {
        if (isCompleted()) {
            clearJumpStepJumpProgress(courseLinkFragment, stepId)
        } else {
            courseLinkFragment?.getProgressMgr()?.saveNormalVideoProgress(courseLinkFragment.getParser()?.currentLinkId, progress ?: 0L, stepId ?: "")
        }
    }

    /**
     * Reads the saved progress and then removes it, so the value is consumed by the first call.
     */
    fun getCurStepJumpProgress(courseLinkFragment: ICourseLink?, stepId: String?): String? {
        val result = courseLinkFragment?.getProgressMgr()?.getNormalVideoProgress(courseLinkFragment.getParser()?.currentLinkId, stepId)
        courseLinkFragment?.getProgressMgr()?.removeNormalVideoProgress(courseLinkFragment.getParser()?.currentLinkId, stepId)
        return result
    }

    fun clearJumpStepJumpProgress(courseLinkFragment: ICourseLink?, stepId: String?) {
        courseLinkFragment?.getProgressMgr()?.removeNormalVideoProgress(courseLinkFragment.getParser()?.currentLinkId, stepId ?: "")
    }

    fun saveJumpInfo(key: String, value: Any?) {
        jumpInfo[key] = value
    }

    /**
     * An empty key returns null and leaves the map alone. Otherwise the entry is removed as it is
     * read, so a stored null and a missing key look the same.
     */
    fun popJumpInfo(key: String): Any? {
        if (key.isEmpty()) return null
        val jumpParams = jumpInfo[key]
        jumpInfo.remove(key)
        return jumpParams
    }

    companion object {
        private var jumpInfo = HashMap<String, Any?>()

        fun init(): IVideoControlStatus {
            return IVideoControlStatus()
        }
    }

}
