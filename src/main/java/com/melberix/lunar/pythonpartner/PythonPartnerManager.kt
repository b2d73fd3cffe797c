/*
 * Manages a study-partner overlay inserted into a ConstraintLayout root. The overlay is a
 * container holding the cat view, one swappable pop view (a prompt list, a check-finished panel or
 * a contact panel) and a one-time guide. Clicking the cat either runs a code check through
 * operation or opens the contact panel, and the check result comes back through a callback that
 * picks which pop view to show. promptState records whether prompts are absent, shown or
 * minimized, and checking blocks overlapping checks. Visibility combines assistVisible with an
 * external cat-showing flag; init must run before the overlay appears, and destroy detaches it.
 */
package com.melberix.lunar.pythonpartner

import android.view.View
import android.view.ViewGroup.LayoutParams
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.OnlineStatus
import com.melberix.lunar.bean.course.IMInfo
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.pythonpartner.view.OnPromptClickListener
import com.melberix.lunar.pythonpartner.view.PythonCheckFinishLayout
import com.melberix.lunar.pythonpartner.view.PythonContactLayout
import com.melberix.lunar.pythonpartner.view.PythonPartnerContainer
import com.melberix.lunar.pythonpartner.view.PythonPartnerGuideLayout
import com.melberix.lunar.pythonpartner.view.PythonPromptLayout
import com.melberix.lunar.studypartner.bean.PromptModel
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.LoadView2
import com.melberix.lunarb2c.R

/**
 * Python 场景的学伴 UI 管理器，管理学伴浮层、联系老师、
 * 检测结果展示、指引视图等流程。
 */
class PythonPartnerManager<T>(
    private val attachRoot: ConstraintLayout,
    private val operation: IPythonStudyPartner<T>,
    private val imInfo: IMInfo,
) : DefaultLifecycleObserver {

    /**
     * Set at the start of checkBlock and cleared only inside the operation callback, so a second
     * request made while a check is pending is rejected with a toast.
     */
    private var checking = false
    /**
     * A one-shot flag: onReceiveHideShowCatEvent reads it to keep the IM view hidden for that
     * single event, then sets it back to false.
     */
    private var isCLickRedo = false
    private var showContactTeacherCallback: (() -> Unit)? = null
    /**
     * HIDDEN means the prompts were minimized, so the next cat click restores them instead of
     * starting a new check.
     */
    private var promptState = PromptState.NONE // NONE, SHOWING, HIDDEN

    /**
     * Starts with no value, so the first setStudyPartnerVisibility call passes its no-change check
     * whether it passes true or false.
     */
    val assistVisible = MutableLiveData<Boolean>() // 学伴整体是否可见

    /**
     * 学伴区域，猫猫和提示区域
     */
    private val assistWindow: PythonPartnerContainer by lazy {

        // Built on first access, which normally happens in init. The constraints pin it to all
        // four edges of attachRoot.
        PythonPartnerContainer(attachRoot.context).apply {
            id = View.generateViewId() // 自动生成唯一ID

            // 设置布局参数
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ).apply {
                topToTop = attachRoot.id
                endToEnd = attachRoot.id
                startToStart = attachRoot.id
                bottomToBottom = attachRoot.id
            }
            // With IM disabled, a cat click goes straight to checking. Otherwise it opens the
            // contact panel, which offers both chat and checking.
            this.setOnAssistClickListener {
                if(!imInfo.imEnabled){
                    checkCode()
                }else{
                    showContactView()
                }
            }
            this.setUnreadMsgClickListener {
                showIMView()
            }
        }
    }

    /**
     * The three callbacks open the IM view, run a check, or close the panel and bring the cat
     * back.
     */
    private val contactView: PythonContactLayout by lazy {
        PythonContactLayout(attachRoot.context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ).apply {
                topToTop = attachRoot.id
                endToEnd = attachRoot.id
                startToStart = attachRoot.id
                bottomToBottom = attachRoot.id
            }
            setClickCallback(
                { showIMView() },
                { checkCode() },
                {
                    assistWindow.gonePopView()
                    assistWindow.showAssistCat()
                }
            )
        }
    }

    /**
     * Clicking the guide hides it, detaches it from the container and tells operation that it was
     * shown.
     */
    private val guideView: PythonPartnerGuideLayout by lazy {
        PythonPartnerGuideLayout(attachRoot.context).apply {
            setOnClickListener {
                guideView.gone()
                assistWindow.removeView(guideView)
                operation.onGuideShown()
            }
        }
    }

    private val promptView: PythonPromptLayout by lazy {
        PythonPromptLayout(attachRoot.context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = attachRoot.id
                startToStart = attachRoot.id
                endToEnd = attachRoot.id
                bottomToBottom = attachRoot.id
            }
            // promptClickListener is declared further down but is set during construction. This
            // lazy block runs later, so the listener is already non-null here.
            setOnPromptClickListener(promptClickListener)
        }
    }

    private val checkFinishView: PythonCheckFinishLayout by lazy {
        PythonCheckFinishLayout(attachRoot.context).apply {
            this.layoutParams = ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ).apply {
                topToTop = attachRoot.id
                endToEnd = attachRoot.id
                startToStart = attachRoot.id
                bottomToBottom = attachRoot.id
            }
            // The first callback ends the check like the prompt finish button does. The second
            // hands control to operation.runWork and restores the cat.
            setClickCallback(
                {
                    finishCheck()
                    stopAudio()
                },
                {
                    operation.runWork()
                    assistWindow.removePopView()
                    assistWindow.showAssistCat()
                    stopAudio()
                }
            )
        }
    }


    private val promptClickListener = object : OnPromptClickListener {
        override fun onRecheckClick() {
            // 清理当前的代码高亮后重新检查
            removeHighlight(promptView.currentPrompt?.errorItem() as T)
            checkBlock("点击学伴")
        }

        override fun onFinishClick() {
            finishCheck()
        }

        override fun onMinimizeClick() {
            assistWindow.gonePopView()
            assistWindow.showAssistCat()
            promptState = PromptState.HIDDEN
        }

        override fun onPromptSelected(prompt: PromptModel) {
            promptState = PromptState.SHOWING
            // Clears the highlight of the previously selected prompt before marking the new one.
            // If the new prompt has no originalObject, the state is still SHOWING but nothing is
            // highlighted.
            removeHighlight(promptView.previousPrompt?.errorItem() as T)
            val item = prompt.originalObject ?: return
            operation.highLightBlock(item as T)
        }
    }

    fun setShowContactTeacherCallback(showContactTeacherCallback: (() -> Unit)?) {
        this.showContactTeacherCallback = showContactTeacherCallback
    }

    fun init() {
        // Finds the last LoadView2 child, so the container can be inserted below it in drawing
        // order. For example, children [A, LoadView2, B] give index 1, and the container goes in
        // at index 1, giving [A, container, LoadView2, B]; the loading view still draws on top.
        val loadViewIndex = attachRoot.children.indexOfLast { it is LoadView2 }

        // 根据查找结果添加视图
        if (loadViewIndex != -1) {
            attachRoot.addView(assistWindow, loadViewIndex)
        } else {
            attachRoot.addView(assistWindow)
        }
        if (operation.shouldShowGuide()) {
            showGuide()
        }
        // Seeds the badge and the contact panel with the current IM state. Later changes arrive
        // through updateOnlineStatus and updateUnreadCount.
        if(imInfo.imEnabled){
            updateOnlineStatus(CvIMManager.getTeacherStatus())
            updateUnreadCount(CvIMManager.unreadMsgCount)
        }
    }

    fun destroy() {
        stopAudio()
        attachRoot.removeView(assistWindow)
    }

    fun setIsClickRedo(isCLickRedo: Boolean){
        this.isCLickRedo = isCLickRedo
    }


    private fun checkCode(){
        if (promptState == PromptState.HIDDEN) {
            assistWindow.setPopView(promptView)
            assistWindow.visiblePopView()
            assistWindow.hideAssistCat()
        } else {
            checkBlock("点击学伴")
        }
    }

    fun showGuide() {
        // post delays the insertion until the container's pending work on the UI thread has run.
        // runCatching swallows any exception from addView, such as the one raised when guideView
        // is already attached to a parent.
        assistWindow.post {
            runCatching {
                assistWindow.addView(
                    guideView,
                    ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                )
            }
        }

    }

    /**
     * 检查积木块
     */
    fun checkBlock(checkMethod: String) {
        if (checking) {
            toastError("正在检查中,请稍后")
            return
        }
        checking = true
        SensorsTimerReport.trackNetLoadStart("python_studyCompanion")
        // The callback result means three things: null is a failure (toast, and the cat stays as
        // it is), an empty list means no problems, and a non-empty list is shown as prompts. The
        // cat is hidden only for a non-null result.
        operation.checkBlock(checkMethod) {
            SensorsTimerReport.trackNetLoadFinish("python_studyCompanion")
            checking = false
            if(it == null){
                toastError(string(R.string.plugin_check_block_error))
                return@checkBlock
            }else{
                if (it.isEmpty()) { //检查完成啦
                    showCheckFinish()
                } else { //展示列表
                    operation.setIMViewVisibility(false, false, true)
                    showPrompts(it)
                }
            }
            assistWindow.hideAssistCat()

        }
    }

    private fun showPrompts(prompts: List<PromptModel>) {
        // This may call reset, which clears promptView. It runs before setPromptsData, so the new
        // data is not wiped.
        setStudyPartnerVisibility(true)
        // 处理提示数据
        promptView.setPromptsData(prompts)
        assistWindow.setPopView(promptView)
    }

    private fun showCheckFinish(){
        assistWindow.setPopView(checkFinishView)
    }

    private fun showContactView(){
        // Tells the panel whether check results are currently minimized, and fills it with fresh
        // expiry, online and unread values read just before it opens.
        contactView.setIsCheckResultHidden(promptState == PromptState.HIDDEN)
        contactView.isContactExpired = imInfo.isIMExpired
        contactView.onlineStatus = CvIMManager.getTeacherStatus()
        contactView.unreadCount = CvIMManager.unreadMsgCount
        assistWindow.setPopView(contactView)
        // The callback is skipped entirely while IM is expired.
        showContactTeacherCallback
            ?.takeIf { !imInfo.isIMExpired }
            ?.invoke()
    }

    private fun setContainerVisibility(visible: Boolean) {
        assistWindow.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun gone() {
        assistWindow.visibility = View.GONE
    }

    fun visible() {
        assistWindow.visibility = View.VISIBLE
    }

    fun setStudyPartnerVisibility(visible: Boolean) {
        // Returns early when the value is unchanged, so reset and the visibility changes run only
        // on a real transition.
        if (assistVisible.value == visible) {
            return
        }
        assistVisible.value = visible
        // The IM view is allowed only while the partner is enabled and the external cat is
        // showing.
        operation.setIMViewVisibility(visible && toolSdkCatShowing)
        // When showing, the state is reset before the container appears. When hiding, the
        // container disappears before the reset, so stale prompts are never visible.
        if (visible) {
            reset()
            setContainerVisibility(toolSdkCatShowing)
        } else {
            setContainerVisibility(false)
            reset()
        }
    }

    private fun isTopMenuAssistEnabled(): Boolean {
        return assistVisible.value == true
    }
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    /**
     * Among these overrides, only onPause adds behavior beyond the superclass call.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // 停止音频
        stopAudio()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    /**
     * Defaults to true until the first hide/show event arrives.
     */
    private var toolSdkCatShowing: Boolean = true

    fun onReceiveHideShowCatEvent(toolSdkCatShowing: Boolean) {
        this.toolSdkCatShowing = toolSdkCatShowing
        // The container shows only when both flags are true. For example, toolSdkCatShowing=true
        // while assistVisible has never been set gives false, so the container is GONE.
        setContainerVisibility(toolSdkCatShowing && isTopMenuAssistEnabled())
        operation.setIMViewVisibility(!isCLickRedo && toolSdkCatShowing && isTopMenuAssistEnabled())
        isCLickRedo = false
    }

    /**
     * Returns to the idle cat: clears the prompts, forgets any minimized state and drops the pop
     * view.
     */
    fun reset() {
        promptView.reset()
        promptState = PromptState.NONE
        assistWindow.removePopView()
        assistWindow.showAssistCat()
    }

    private fun removeHighlight(item: T) {
        operation.removeHighLight(item)
    }

    fun stopAudio() {
    }


    /**
     * Removes the highlight before promptView.reset, because reset is expected to discard
     * currentPrompt.
     */
    private fun finishCheck() {
        removeHighlight(promptView.currentPrompt?.errorItem() as T)
        promptView.reset()
        // 移除提示框
        assistWindow.removePopView()
        assistWindow.showAssistCat()
        // 学伴正常状态
        promptState = PromptState.NONE
    }

    private enum class PromptState {
        NONE, SHOWING, HIDDEN
    }

    /**
     * isExpired defaults to false and only affects the badge on the container. The contact panel
     * stores the count alone.
     */
    fun updateUnreadCount(count: Int, isExpired: Boolean = false){
        contactView.unreadCount = count
        assistWindow.setUnreadMsgCount(count, isExpired)
    }

    fun updateOnlineStatus(status: OnlineStatus){
        contactView.onlineStatus = status
    }

    /**
     * Opens the IM view and hides the pop view, leaving the cat shown.
     */
    fun showIMView() {
        operation.setIMViewVisibility(visible = true, canShow = true)
        assistWindow.gonePopView()
        assistWindow.showAssistCat()
    }

    /**
     * 获取猫猫view
     */
    fun getCatView(resultCallback: ((View) -> Unit)?) {
        // A null callback does nothing. Otherwise the container delivers its cat view to the
        // callback.
        resultCallback?.let { assistWindow.getCatView(it) }
    }
}
