package com.melberix.lunar.coursemodule.step

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.ui.tasktip.BubblePresenter
import cn.melberix.ui.tasktip.CourseTipManager
import cn.melberix.ui.tasktip.OnInterceptBubblePresent
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.course.CourseMaterialWorkCache
import com.melberix.lunar.coursemodule.im.IMCatGuideHelper
import com.melberix.lunar.coursemodule.im.IMDataAwareStep
import com.melberix.lunar.coursemodule.im.IMWorkMsgInterface
import com.melberix.lunar.coursemodule.data.PythonWorkIdCacheHelper
import com.melberix.lunar.coursemodule.utils.PythonToolsHelper
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.event.AdaptNotchEvent
import com.melberix.lunar.fragment.PythonFragment
import com.melberix.lunar.fragment.PythonToolListener
import com.melberix.lunar.pythonpartner.PythonPartnerManager
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpResultItem
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class CSPythonFragment : PythonFragment(), ICourseStep, PythonToolListener, IMDataAwareStep, IMWorkMsgInterface {

    @JvmField
    var getStudyPartnerCatViewCallback: ((View) -> Unit)? = null
    @JvmField
    var partnerManager: PythonPartnerManager<CppExecuteRegExpResultItem>? = null
    @JvmField
    var failWorkId: String? = null

    @JvmField
    val taskTipHelper: TaskTipHelper = TaskTipHelper()

    /**
     * 创建小助教
     */
    fun createTipManager(): CourseTipManager? {
        // Without task tips configured there is no tip manager at all, so callers must handle
        // null.
        if (!isTaskTipsConfigured()){
            return null
        }
        val task = getCurrentStepData()?.pythonDetail?.taskV2
        val tip = getCurrentStepData()?.pythonDetail?.tipsV2List

        val taskJson = GsonUtil.parseGson(task)
        val tipJson = GsonUtil.parseGson(tip)
        val taskAutoShow = isTaskTipsAutoShow()
        // When the taskbar is permanent, the task JSON is withheld (null) and only the tips JSON
        // is passed.
        val manager = CourseTipManager(context, taskTipHelper, if (isTaskbarPermanent()) null else taskJson, tipJson, taskAutoShow, false)
        if (isTaskbarPermanent()) {
            // With a permanent taskbar, a bubble is not shown straight away; it waits for the
            // permanent task panel's expanded state.
            manager.setOnInterceptBubblePresenter(object : OnInterceptBubblePresent {
                override fun intercept(presenter: BubblePresenter) {
                    // The bubble shows at once only when the taskbar is no longer permanent and
                    // there is no tools helper; otherwise the expanded state decides.
                    if (!isTaskbarPermanent() && pythonToolsHelper == null) {
                        presenter.show()
                    } else {
                        pythonToolsHelper?.getPermanentTaskExpanded(PermanentTaskExpandedCallback(this@CSPythonFragment, presenter))
                    }
                }
            })
        }
        return manager
    }

    /**
     * 当前步骤是否自动弹出任务提示
     */
    fun isTaskTipsAutoShow(): Boolean {
        val pythonDetail = getCurrentStepData()?.pythonDetail
        val taskV2 = pythonDetail?.taskV2
        return taskV2?.isAutoShow ?: false
    }

    /**
     * 所有引导都完成了
     */
    fun onAllGuidesComplete() {
        // The long-no-touch helper starts before the tip, keyboard and IM guides, which run in
        // order in one coroutine.
        initLongTimeNoTouchHelper()
        lifecycleScope.launch {
            if (isTaskTipsConfigured()){
                if (!isTaskTipsAutoShow()) {
                    showNoNeedShowTipGuide()
                } else {
                    showOnTaskTipReady()
                }
            }
            bluetoothKeyBoardManager?.showGuide()
            bluetoothKeyBoardManager?.setToastEnabled(true)
            showImCatGuide()
        }
    }

    /**
     * 显示cat的引导提示
     */
    fun showImCatGuide() {
        // A missing IM config counts as disabled.
        val enabled = getParser()?.dynamicCourse?.im?.imEnabled ?: false
        if (!enabled) {
            return
        }
        if (canShowImCatView()) {
            getImCatView {
                IMCatGuideHelper.showIMGuideBubble(context, getParser()?.courseItem?.courseId, it)
            }
        } else {
            getStudyPartnerCatView {
                IMCatGuideHelper.showIMGuideBubble(context, getParser()?.courseItem?.courseId, it)
            }
        }
    }

    /**
     * 获取助手的catview，用于提示
     */
    fun getStudyPartnerCatView(getStudyPartnerCatViewCallback: ((View) -> Unit)?) {
        // While partnerManager is null, the callback is stored for later use; a newer call
        // overwrites an earlier one.
        if (partnerManager == null) {
            this.getStudyPartnerCatViewCallback = getStudyPartnerCatViewCallback
        } else {
            partnerManager?.getCatView(getStudyPartnerCatViewCallback)
        }

    }

    override fun onUnreadCountChange(newCount: Int, needShowAnim: Boolean) {
        changeUnreadCount(newCount, needShowAnim)
        // Unread count and teacher status are mirrored to the partner manager when present.
        partnerManager?.updateUnreadCount(newCount, needShowAnim)
        reportImExposure()
    }

    override fun onTeacherStatusChange(onlineStatus: OnlineStatus) {
        changeTeacherStatusChange(onlineStatus)
        partnerManager?.updateOnlineStatus(onlineStatus)
    }

    @SuppressLint("CheckResult")
    override fun onReceiveWorkMessage(msg: Message) {
        // 发送作品消息给老师
        fun sendWorkMsg(msg: Message, fragment: CSPythonFragment, workType: String, workId: String?, errorType: Int?) {
            CMLog.createCustomLog()
                .addIndex("msgID", msg.id).addIndex("workId", workId).addIndex("errorType", errorType?.toString()).addIndex("step", "发送消息给老师")
                .commitLogAndException("onReceiveWorkMessage", "CSPythonFragment")

            // A null course name or workId is sent as an empty string.
            CvIMManager.sendWorkMessage(
                    fragment.getParser()?.staticLink?.name ?: "",
                    workId ?: "",
                    workType,
                    errorType,
                    msg.id
                )
        }

        CMLog.createCustomLog().addIndex("msgID", msg.id).addIndex("step", "开始保存作品")
            .commitLogAndException("onReceiveWorkMessage", "CSPythonFragment")

        // If the step is not in front, nothing is saved: the current workId is sent with error
        // type 1.
        if (!isStepShowInFront()) {
            sendWorkMsg(msg, this, "2", workId, 1)
            return
        }
        saveWork(false) { saveWorkResult ->
            if (saveWorkResult != null) {
                sendWorkMsg(msg, this, "2", saveWorkResult.work_id, null)
            } else {
                // After a failed save, the error type is 2 if the step is back in front, else 1.
                sendWorkMsg(msg, this, "2", failWorkId, if (isStepShowInFront())2 else 1)
                // Cleared after sending so a later message cannot reuse a stale failed id.
                failWorkId = null
            }
        }

    }

    override fun onImAutoSaveWork() {
        super<IMDataAwareStep>.onImAutoSaveWork()
        CMLog.createCustomLog().commitLogAndException("onImAutoSaveWork", "CSPythonFragment")
        // The save result is ignored here.
        saveWork(false) { }
    }

    override fun adaptNotch() {
        EventBus.getDefault().post(AdaptNotchEvent(false))
    }

    override fun getScreenShotRootView(isFullScreen: Boolean?): View {
        return python_view ?: View(context)
    }

    override fun screenShot(
            screenshotView: View?,
            isFullScreen: Boolean?,
            getBitmap: ((Bitmap?) -> Unit)
    ): Bitmap? {
        // Loading is shown only for full screen, but every result path hides it.
        if (isFullScreen == true) {
            showLoading(R.string.screen_shot_ing)
        }
        val helper = pythonToolsHelper
        if (helper == null) {
            getBitmap.invoke(null)
            hideLoading()
            return null
        }
        helper.startScreenShot(ScreenShotCallback(getBitmap, this, helper))
        // Always null here; the bitmap arrives later through getBitmap.
        return null
    }


    fun loadPython() {
        // 设置侧边栏按钮
        setSidebarButtons(
                examShow = true,
                saveShow = true,
                signShow = !isLocalPython() && isShowVideoBtn() && !isFirstStep() && getParser()?.courseDetailLink?.isFromHomework == false,
                taskTipsShow = isTaskTipsConfigured() && !isTaskbarPermanent()
        )

        viewmodel?.run {
            // Null parts print as "null", e.g. "null-null" when both names are missing.
            courseTitle = "${getParser()?.courseDetailLink?.courseInfo?.courseName}-${getCurrentStepData()?.pythonDetail?.pythonContent?.materialName}"
        }
        val workId = CourseMaterialWorkCache.getWorkId(
                getParser()?.staticCourse?.courseId,
                getCurrentStepData()?.pythonDetail?.pythonContent?.materialId
        ).let {
            // 0L means the material cache has no work id, so the Python id cache is tried, keyed
            // by materialId as an Int (0 if absent).
            if (it == 0L) {
                PythonWorkIdCacheHelper.getCacheWordId(getCurrentStepData()?.pythonDetail?.pythonContent?.materialId?.toInt()?:0)
            }else{
                it
            }
        }

        fileName = viewmodel?.courseTitle ?: ""

        setPythonWorkInfo(
                workId.toString(),
                getCurrentStepData()?.pythonDetail?.pythonContent?.pythonFileUrl
        )
    }

}

/**
 * 显示Bubble
 * @param presenter BubblePresenter
 */
private class PermanentTaskExpandedCallback(val fragment: CSPythonFragment, private val presenter: BubblePresenter) : PythonToolsHelper.PermanentTaskExpandedCallback {
    override fun onCall(map: Map<String, String>?) {
        // Only "true" (any case) counts as expanded. A missing map or key falls back to the forced
        // external expansion, then to false.
        val isExpanded = map?.get("allStatus")?.toBoolean() ?: fragment.pythonToolsHelper?.isForceExternalExpanded() ?: false
        if (isExpanded) {
            presenter.show()
        }
    }

}

private class ScreenShotCallback(private val getBitmap: (Bitmap?) -> Unit, val fragment: CSPythonFragment, private val pythonToolsHelper: PythonToolsHelper) : PythonToolsHelper.ScreenShotCallback{
    override fun success(bitmap: Bitmap?) {
        getBitmap.invoke(bitmap)
        fragment.hideLoading()
    }

    /**
     * Only the error path clears the screenshot listener.
     */
    override fun error() {
        getBitmap.invoke(null)
        fragment.hideLoading()
        pythonToolsHelper.setScreenShotListener(null)
    }
}
