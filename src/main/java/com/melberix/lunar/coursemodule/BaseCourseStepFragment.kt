/*
 * An abstract Fragment base for course steps that implements ICourseStep by handing almost every
 * call to one private CourseStepHelper. The step's state lives in that helper: current step data,
 * report flag, first/last markers, load status, callbacks and parser. Because of this, a getter
 * and its setter here always read and write the same helper field. The Fragment lifecycle hooks
 * shown run the superclass code first and then report the event to the Sensors Analytics fragment
 * tracker. onStepShowInFront is the only method with its own logic: it installs a completion
 * callback and may fire it straight away.
 */
package com.melberix.lunar.coursemodule

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.fragment.app.Fragment

import cn.melberix.cv.imview.entity.event.ClickVideoEvent

import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.livemodule.data.BcmProtocol
import com.melberix.lunar.util.ClassBoardReportHelper
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper

abstract class BaseCourseStepFragment : Fragment(), ICourseStep {

    /**
     * One helper per fragment instance, created with it and never replaced. Everything delegated
     * below shares this object, so state set through one method is what the others see.
     */
    private val courseStepHelper = CourseStepHelper()


    override fun onStepShowInFront() {
        // The qualified super call runs ICourseStep's own default body before the extra completion
        // handling below.
        super<ICourseStep>.onStepShowInFront()
        // The lambda captures this fragment, so calling it later runs checkCompleteLink for this
        // step through the helper. Each front display installs it again, replacing whatever
        // callback was set before.
        setCompleteLinkCallback { checkCompleteLink(this) }
        //如果见到直接完成
        if (!stepHasReport) {
            // stepHasReport is read from the helper through getStepHasReport. When it is false,
            // the step counts as complete as soon as it is shown in front. When it is true,
            // nothing runs here. The safe call does nothing if the helper returns no callback.
            getCompleteLinkCallback()?.invoke()
        }
    }


    /**
     * 自适配底部刘海屏 ，状态栏
     */
    override fun adaptNotch() {
        courseStepHelper.adaptNotch()
    }

    override fun bindCourseLink(course: ICourseLink) {
        courseStepHelper.bindCourseLink(course)
    }


    override fun reportImExposure() {
        courseStepHelper.reportImExposure()
    }


    override fun bindFragment(fragment: Fragment) {
        courseStepHelper.bindFragment(fragment)
    }

    /**
     * 是否能够进行预加载
     */
    override fun canPreload() = courseStepHelper.canPreload()


    /**
     * 检测当前页面是否可以完成
     * @param step ICourseStep
     */
    override fun checkCompleteLink(step: ICourseStep?) = courseStepHelper.checkCompleteLink(step)

    /**
     * 比较前后指针
     * @param step NormalDetailStep
     */
    override fun compareTo(step: NormalDetailStep?) =
        courseStepHelper.compareTo(step)

    /**
     * 销毁视频
     */
    override fun destroyVideo() {
        courseStepHelper.destroyVideo()
    }

    /**
     * 完成当前环节
     */
    override fun finishLink() {
        courseStepHelper.finishLink()
    }

    override fun getActualPlayTime() = courseStepHelper.getActualPlayTime()

    override fun getCbReportHelper() = courseStepHelper.getCbReportHelper()

    override fun getClassBoardReportHelper() = courseStepHelper.getClassBoardReportHelper()

    override fun setCbReportHelper(classBoardReportHelper: ClassBoardReportHelper?) {
        courseStepHelper.setCbReportHelper(classBoardReportHelper)
    }


    override fun getClickQuitCallBack() = courseStepHelper.getClickQuitCallBack()

    override fun getCompleteLinkCallback() = courseStepHelper.getCompleteLinkCallback()
    /**
     * Stores the callback on the helper, where onStepShowInFront and other helper logic can read
     * it. A null value leaves the safe call above with nothing to invoke.
     */
    override fun setCompleteLinkCallback(value: (() -> Unit)?) {
        courseStepHelper.setCompleteLinkCallback(value)
    }

    /**
     * 获取课程环节
     */
    override fun getCourseAnchor() = courseStepHelper.getCourseAnchor()

    override fun getCurrentStepData() = courseStepHelper.getCurrentStepData()

    override fun setCurrentStepData(currentStepData: NormalDetailStep?) {
        courseStepHelper.setCurrentStepData(currentStepData)
    }

    override fun getExtraInfo(
        isMove: Boolean, isFakeClose: Boolean,
        callback: ((BcmProtocol?) -> Unit)?
    ) {
        // Both flags and the callback go through unchanged; the helper decides whether and when
        // the callback receives a BcmProtocol or null.
        courseStepHelper.getExtraInfo(
            isMove, isFakeClose, callback
        )
    }


    override fun getFragment() = courseStepHelper.getFragment()

    override fun getLastShowTime() =
        courseStepHelper.getLastShowTime()

    override fun setLastShowTime(value: Long?) {
        courseStepHelper.setLastShowTime(value)
    }

    override fun getLoadSuccessCallback() = courseStepHelper.getLoadSuccessCallback()
    override fun setLoadSuccessCallback(value: (() -> Unit)?) {
        courseStepHelper.setLoadSuccessCallback(value)
    }

    override fun getParser() = courseStepHelper.getParser()
    override fun setParser(parser: ICourseStepParser?) {
        courseStepHelper.setParser(parser)
    }

    /**
     * 获取进度等相关管理器
     */
    fun getProgressMgr() = courseStepHelper.getProgressMgr()

    override fun getReportParams() = courseStepHelper.getReportParams()


    override fun getScreenShotRootView() = courseStepHelper.getScreenShotRootView()

    /**
     * 当前课程环节是否已经上报
     */
    override fun getStepHasReport() = courseStepHelper.getStepHasReport()
    /**
     * Setting true before the step reaches the front stops onStepShowInFront from firing the
     * completion callback immediately.
     */
    override fun setStepHasReport(value: Boolean) {
        courseStepHelper.setStepHasReport(value)
    }

    /**
     * 前进下一步
     * @param result String 引用方法
     * @param processPageController Boolean 是否走process pageController
     */
    override fun goNextStep(result: String, processPageController: Boolean) {
        // Both arguments pass through unchanged to the helper, which carries out the step
        // navigation.
        courseStepHelper.goNextStep(result, processPageController)
    }

    /**
     * 退后上一步
     */
    fun goPreStep() {
        // Not part of ICourseStep, so it is only reachable through this class or its subclasses.
        courseStepHelper.goPreStep()
    }

    override fun goStep(stepId: String) = courseStepHelper.goStep(stepId)

    override fun handActTouchEvent(event: MotionEvent?) {
        courseStepHelper.handActTouchEvent(event)

    }


    /**
     * 子类正在处理前进按钮点击
     *
     * @return true 代表子类处理了，那么基类忽略。
     */
    override fun handNextBtnSelf() = courseStepHelper.handNextBtnSelf()

    /**
     * Following the convention documented on handNextBtnSelf, true means the helper or subclass
     * handled the previous button.
     */
    override fun handPreBtnSelf(): Boolean {
        return courseStepHelper.handPreBtnSelf()
    }


    /**
     * Returns whatever the helper returns; the callback is passed on untouched.
     */
    override fun interruptReload(callback: () -> Unit) =
        courseStepHelper.interruptReload(callback)

    /**
     * Reads a helper property, whereas isPreloadComplete and isNeedQuitBtn call helper functions.
     */
    override fun isFirstStep() = courseStepHelper.isFirstStep
    override fun setFirstStep(value: Boolean) {
        courseStepHelper.setFirstStep(value)
    }

    override fun isLastStep() = courseStepHelper.isLastStep
    override fun setLastStep(value: Boolean) {
        courseStepHelper.setLastStep(value)
    }

    override fun isLoadComplete() = courseStepHelper.isLoadComplete

    override fun isLoadOccursException() = courseStepHelper.isLoadOccursException

    override fun isNeedQuitBtn() = courseStepHelper.isNeedQuitBtn()

    override fun isPreloadComplete() = courseStepHelper.isPreloadComplete()

    override fun isPreloadEnable() = courseStepHelper.isPreloadEnable

    /**
     * 告知资源加载异常
     */
    override fun loadResourceOccursException() {
        courseStepHelper.loadResourceOccursException()
    }

    /**
     * 告知资源加载成功
     */
    override fun loadResourceSuccess() {
        courseStepHelper.loadResourceSuccess()
    }

    /**
     * 告知资源加载失败
     */
    override fun loadResourceFail() {
        courseStepHelper.loadResourceFail()
    }

    override fun isReloadEnable() = courseStepHelper.isReloadEnable

    /**
     * 环节是否显示在前台
     */
    override fun isStepShowInFront() = courseStepHelper.isStepShowInFront()

    override fun isStepFinished() = courseStepHelper.isStepFinished

    /**
     * 回看
     */
    override fun lookBack() {
        courseStepHelper.lookBack()
    }

    override fun onBeforeStepHide() {
        courseStepHelper.onBeforeStepHide()

    }


    override fun onBeforeStepInstall() {
        courseStepHelper.onBeforeStepInstall()

    }


    override fun onCurrentDataChangedWhenReuse() {
        courseStepHelper.onCurrentDataChangedWhenReuse()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    /**
     * Each tracked lifecycle hook lets Fragment do its own work first and then passes the fragment
     * and the new state to FragmentTrackHelper.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)

    }

    override fun onResume() {
        super.onResume()

        FragmentTrackHelper.trackFragmentResume(this)

    }

    override fun onStepHide() {
        courseStepHelper.onStepHide()

    }

    /**
     * 环节提前加载
     */
    override fun onStepResourcePreload() {
        courseStepHelper.onStepResourcePreload()

    }

    override fun onStepShow() {
        courseStepHelper.onStepShow()

    }

    override fun onStepShowInFrontMaiDian() {
        courseStepHelper.onStepShowInFrontMaiDian()
    }


    /**
     * 即将切换time line。
     */
    override fun onSwitchStep() {
        courseStepHelper.onSwitchStep()

    }


    /**
     * VideoControlView可见变化时回调
     *
     * @param isVisible 是否可见[VideoControlView]
     */
    override fun onVideoControlViewVisibilityChanged(isVisible: Boolean) {
        courseStepHelper.onVideoControlViewVisibilityChanged(isVisible)

    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The created view and saved state are forwarded to the tracker after the normal Fragment
        // setup.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }


    /**
     * 驱动播放视频接口。
     *
     * @param context 上下文。
     * @param clickVideoEvent 点击视频事件。
     */
    override fun playVideo(
        context: Context,
        clickVideoEvent: ClickVideoEvent
    ) {
        // The event is passed by name, while the context goes by position.
        courseStepHelper.playVideo(context, clickVideoEvent = clickVideoEvent)

    }

    override fun reload(step: NormalDetailStep?) {
        courseStepHelper.reload(step)
    }

    override fun reloadMaiDian(step: NormalDetailStep?) {
        courseStepHelper.reloadMaiDian(step)
    }

    override fun reportStepUnlock(fragment: ICourseStep?, isMove: Boolean) {
        courseStepHelper.reportStepUnlock(fragment, isMove)
    }


    /**
     * 恢复显示暂停按钮
     */
    override fun resumeVideoTypeControlView() {
        courseStepHelper.resumeVideoTypeControlView()
    }

    /**
     * The expression body returns the helper's result, and the Bitmap reaches the caller only
     * through the result lambda.
     */
    override fun screenShot(view: View, result: (Bitmap) -> Unit) =
        courseStepHelper.screenShot(view, result)

    override fun setLoading(isLoading: Boolean) {
        courseStepHelper.setLoading(isLoading)

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility hints are tracked the same way as the other lifecycle changes.
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun showReward(result: String, doAfterDismiss: (() -> Unit)?) {
        courseStepHelper.showReward(result, doAfterDismiss)
    }

    override fun togglePlayVideo(start: Boolean) {
        courseStepHelper.togglePlayVideo(start)
    }

}
