/*
 * Manages the study-partner overlay on a ConstraintLayout: a lazily built container holds a cat
 * and a pop area, which shows either a list of check-result prompts or a finish panel. A check
 * goes from realClickCheck or a recheck click through checkBlock to the host's
 * IStudyPartner.checkBlock, whose callback chooses the prompt list, the finish panel or an error
 * toast. Selecting prompts drives the host's highlight calls, and promptState tracks whether
 * results are shown, minimized to the cat or closed. assistVisible records the user's on/off
 * choice, while several methods change only the container's visibility; init must run to attach
 * the container.
 */
package com.melberix.lunar.studypartner.knstudypartner

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.assist.view.GuideView
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.coursemodule.data.UserAction
import com.melberix.lunar.studypartner.bean.BlockCategoryType
import com.melberix.lunar.studypartner.bean.BlockErrorItem
import com.melberix.lunar.studypartner.bean.PromptModel
import com.melberix.lunar.studypartner.knstudypartner.view.CheckFinishLayout
import com.melberix.lunar.studypartner.knstudypartner.view.OnPromptClickListener
import com.melberix.lunar.studypartner.knstudypartner.view.PromptLayout
import com.melberix.lunar.studypartner.knstudypartner.view.PromptResource
import com.melberix.lunar.studypartner.knstudypartner.view.StudyPartnerContainer
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.LoadView2
import com.melberix.lunarb2c.R

class StudyPartnerManager(
    private val attachRoot: ConstraintLayout,
    private val operation: IStudyPartner,
    private val reportParams: HashMap<String, String>? = null
) : DefaultLifecycleObserver {

    /**
     * Invoked when the cat in the container is clicked; while it is null, cat clicks do nothing.
     */
    private var catClickListener: (() -> Unit)? = null
    /**
     * Built once at construction from the host's rule text and voice; later changes on the host
     * side are not read again.
     */
    private val promptResource = PromptResource(operation.getRuleCheckText(), operation.getRuleCheckVoice())
    /**
     * Set after the first stage rect is passed on, so onReceiveStageBounds ignores every later
     * rect.
     */
    private var receivedStageRect = false
    /**
     * True from the start of a check until the host callback runs; a second checkBlock call in
     * between only shows a toast.
     */
    private var checking = false
    private var promptState = PromptState.NONE
    /**
     * Last cat show or hide state received from the toolbar, kept even while disabled so that
     * setStudyPartnerVisibility(true) can restore the cat.
     */
    private var toolSdkCatShowing = false

    /**
     * Category key to category type, used only for each prompt's type icon; while it is null,
     * every icon is null.
     */
    private var categoryMap: Map<String, BlockCategoryType>? = null

    private var unReadClickMsgViewClickListener: (() -> Unit)? = null


    /**
     * It starts with no value, so the first setStudyPartnerVisibility call passes its equality
     * check even with false.
     */
    val assistVisible = MutableLiveData<Boolean>()

    fun setUnReadClickMsgViewClickListener(listener: () -> Unit) {
        unReadClickMsgViewClickListener = listener
        // Reading assistWindow here builds the container if it does not exist yet.
        assistWindow.setOnUnReadMsgClickListener {
            listener()
        }
    }

    fun setCatClickListener(listener: () -> Unit) {
        catClickListener = listener
    }

    /**
     * Created on first access; it fills the root with constraints on all four sides and reports
     * cat clicks to catClickListener.
     */
    private val assistWindow: StudyPartnerContainer by lazy {
        StudyPartnerContainer(attachRoot.context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ).apply {
                bottomToBottom = attachRoot.id
                endToEnd = attachRoot.id
                startToStart = attachRoot.id
                topToTop = attachRoot.id
            }
            setManager(this@StudyPartnerManager)
            shouldShowGuide = operation.shouldShowGuide()
            setOnAssistClickListener { catClickListener?.invoke() }
        }
    }

    private enum class PromptState {
        NONE, // 默认,关闭状态
        SHOWING, // 显示检查结果
        HIDDEN // 隐藏检查结果
    }

    /**
     * Handles the prompt panel's buttons and keeps promptState and the host's highlight in step
     * with them.
     */
    private val promptClickListener = object : OnPromptClickListener {

        override fun onRecheckClick() {
            // Clears the highlight before rechecking; if a check is already running, checkBlock
            // only toasts, and the highlight stays cleared.
            removeHighlight(promptView.getCurrentPrompt()?.errorItem())
            checkBlock(UserAction.ClickPartner)
        }

        override fun onFinishClick() {
            finishCheck()
        }

        override fun onMinimizeClick() {
            // HIDDEN lets realClickCheck reopen these results later without a new check.
            assistWindow.gonePopView()
            assistWindow.showAssistCat()
            promptState = PromptState.HIDDEN
        }

        override fun onPromptSelected(prompt: PromptModel) {
            promptState = PromptState.SHOWING
            removeHighlight(promptView.previousPrompt?.errorItem())
            // If the prompt holds no BlockErrorItem, the previous highlight is still removed and
            // nothing new is highlighted.
            operation.highLightBlock(prompt.errorItem() ?: return)
        }

        override fun onImageClick(bitmap: Bitmap?) {
            assistWindow.showZoomableImage(bitmap ?: return)
        }
    }

    private val promptView: PromptLayout by lazy {
        PromptLayout(attachRoot.context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomToBottom = attachRoot.id
                endToEnd = attachRoot.id
                startToStart = attachRoot.id
                topToTop = attachRoot.id
            }
            setOnPromptClickListener(promptClickListener)
        }
    }

    private val checkFinishView: CheckFinishLayout by lazy {
        CheckFinishLayout(attachRoot.context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomToBottom = attachRoot.id
                endToEnd = attachRoot.id
                startToStart = attachRoot.id
                topToTop = attachRoot.id
            }

            // Dismiss ends the check like the finish button. Run work hands off to the host and
            // only drops the pop view, leaving promptState unchanged.
            setClickCallback(
                onDismiss = {
                    finishCheck()
                    stopAudio()
                },
                onRunWork = {
                    operation.runWork()
                    assistWindow.removePopView()
                    stopAudio()
                },
            )
        }
    }

    private val guideView: GuideView by lazy {
        GuideView(attachRoot.context)
    }

    fun init() {
        // Finds the last LoadView2 among the root's children and inserts the container at that
        // index, so the loading view comes after it and is drawn above it. For example, children
        // [A, LoadView2, B] give idx 1 and become [A, container, LoadView2, B]. Without a
        // LoadView2, the container goes last, on top.
        var idx = -1
        attachRoot.children.forEachIndexed { index, view ->
            if (view is LoadView2) {
                idx = index
            }
        }

        if (idx != -1) {
            attachRoot.addView(assistWindow, idx)
        } else {
            attachRoot.addView(assistWindow)
        }
    }

    fun addUnReadMsgView(view: View) {
        assistWindow.addUnReadMsgView(view)
        // Passes an already registered listener to the container again after the view is added.
        unReadClickMsgViewClickListener?.let {
            assistWindow.setOnUnReadMsgClickListener(it)
        }
    }

    fun destroy() {
        stopAudio()
        attachRoot.removeView(assistWindow)
    }

    fun realClickCheck() {
        // A minimized result is reopened as it was, and the host is told through onPromptResume;
        // in any other state a new check starts. Either way the container is made visible.
        if (promptState == PromptState.HIDDEN) {
            assistWindow.visiblePopView()
            operation.onPromptResume()
            hideAssistCat()
        } else {
            checkBlock(UserAction.ClickPartner)
        }
        visible()
    }

    /**
     * @param userAction 触发检查的操作,如:点击学伴
     */
    fun checkBlock(userAction: UserAction) {
        if (checking) {
            toastError("正在检查中,请稍后")
            return
        }
        checking = true
        // Times the host check under one key; the finish event carries reportParams.
        SensorsTimerReport.trackNetLoadStart("kn_studyCompanion")
        operation.checkBlock(userAction) { errorList ->
            SensorsTimerReport.trackNetLoadFinish("kn_studyCompanion", reportParams)
            checking = false
            // If the host returns null, a toast is shown and the cat stays as it was; an empty
            // list shows the finish panel.
            if (errorList == null) {
                toastError(string(R.string.plugin_check_block_error))
                return@checkBlock
            }
            if (errorList.isNullOrEmpty()) {
                showCheckFinish()
            } else {
                showPrompts(errorList)
            }

            // Runs after either panel is set, so the cat gives way to the result.
            assistWindow.hideAssistCat()
        }
    }

    private fun showPrompts(errorBlockList: List<BlockErrorItem>) {
        // Showing the partner first also records assistVisible as true if it was not.
        setStudyPartnerVisibility(true)
        // Each PromptModel keeps its error item as originalObject, so errorItem() can recover it
        // when the prompt is selected.
        promptView.setPromptsData(errorBlockList.map {
            PromptModel(
                entityName = it.entityName,
                entityAvatarUrl = it.getAvatarUrl(),
                promptText = promptResource.textFrom(it),
                blockTypeIconB64 = categoryMap?.get(it.category)?.img,
                blockImageB64 = it.img,
                voicePath = promptResource.voiceFrom(it),
                originalObject = it
            )
        })

        assistWindow.setPopView(promptView)
    }

    fun showCheckFinish() {
        assistWindow.setPopView(checkFinishView)
    }

    fun setStudyPartnerVisibility(shown: Boolean) {
        // Returns when the value is unchanged, so repeated calls do not reset the prompt panel.
        // Hiding clears state, prompts, pop view, cat position and audio. Showing restores the cat
        // only if the toolbar last reported it shown.
        if (assistVisible.value == shown) return
        assistVisible.value = shown
        if (shown) {
            setContainerVisibility(true)
            if (toolSdkCatShowing) {
                showAssistCat()
            }
        } else {
            setContainerVisibility(false)
            promptState = PromptState.NONE
            promptView.reset()
            assistWindow.removePopView()
            assistWindow.hideAssistCat()
            assistWindow.resetCatLocation()
            stopAudio()
        }

    }

    /**
     * Records the choice without changing any view.
     */
    fun setAssistVisible(shown: Boolean) {
        if (assistVisible.value == shown) return
        assistVisible.value = shown
    }

    private fun setContainerVisibility(shown: Boolean) {
        assistWindow.visibility = if (shown)
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * gone and visible change only the container, not assistVisible.
     */
    fun gone() {
        assistWindow.visibility = View.GONE
    }

    // 收到内部应用工具栏猫的隐藏/显示事件
    fun onReceiveHideShowCatEvent(shownCat: Boolean) {
        // Stored before the enabled check so the toolbar state is not lost while the partner is
        // off.
        toolSdkCatShowing = shownCat
        if (!isEnabled()) return
        assistWindow.visibility =
            if (shownCat) View.VISIBLE else View.GONE


        // The cat is not shown over an open pop view.
        if (shownCat && !assistWindow.isPopShowing()) {
            showAssistCat()
        }
    }

    fun visible() {
        assistWindow.visibility = View.VISIBLE
    }

    private fun isEnabled(): Boolean = assistVisible.value == true

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        stopAudio()
    }

    private fun hideAssistCat() {
        if (assistWindow.isCatShowing()) {
            assistWindow.hideAssistCat()
        }
    }

    /**
     * Skips when a pop view or the cat is already showing, so the cat is never shown twice or over
     * results.
     */
    private fun showAssistCat() {
        if (assistWindow.isPopShowing() || assistWindow.isCatShowing()) {
            return
        }

        assistWindow.showAssistCat()
    }

    fun onReceiveStageBounds(stageRect: Rect) {
        if (!receivedStageRect) {
            assistWindow.onReceiveStageRect(stageRect)
            promptView.onReceiveStageRect(stageRect)
            receivedStageRect = true
        }
    }

    fun onReceivePanelRect(panelRect: Rect) {
        assistWindow.onReceivePanelRect(panelRect)
    }

    fun setBlockCategoryType(categoryMap: Map<String, BlockCategoryType>?) {
        this.categoryMap = categoryMap
    }

    fun reset(keepPrompt: Boolean = false) {
        // With keepPrompt, the cat is shown only if a pop view was open, because that pop view is
        // removed next; without it, the cat is always shown. Both paths then clear the pop view,
        // prompts, state and audio, and reset the cat position.
        if (keepPrompt) {
            if (assistWindow.isPopShowing()) {
                assistWindow.showAssistCat()
            }
        } else {
            assistWindow.showAssistCat()
        }
        assistWindow.resetCatLocation()
        assistWindow.removePopView()
        assistWindow.visible()
        promptState = PromptState.NONE
        promptView.reset()
        stopAudio()
    }

    fun stopAudio() {
        SingleAudioPlayer.player.stop()
    }

    fun getAssistAnchorType(): Int {
        return assistWindow.assistAnchorType
    }

    private fun removeHighlight(itemData: BlockErrorItem?) {
        operation.removeHighLight(itemData)
    }

    internal fun finishCheck() {
        // The current prompt's highlight is removed before promptView.reset() runs.
        removeHighlight(promptView.getCurrentPrompt()?.errorItem())
        promptView.reset()
        assistWindow.removePopView()
        assistWindow.showAssistCat()
        promptState = PromptState.NONE
    }

    val isCheckResultHidden: Boolean
        get() = promptState == PromptState.HIDDEN

    fun getCatView(result: (View) -> Unit) {
        assistWindow.getCatView(result)
    }

    /**
     * 顶部菜单切换学伴显隐。noRecord 时只切换学伴窗口的显示，不改 assistVisible（不当作用户的开关选择）。
     */
    fun onChangeAssistVisible(noRecord: Boolean) {
        // With noRecord, only the container's visibility flips. Otherwise assistVisible flips,
        // with a missing value counting as false, so the first call shows the partner.
        if (noRecord) setContainerVisibility(assistWindow.visibility != View.VISIBLE)
        else setStudyPartnerVisibility(assistVisible.value != true)
    }

    /** 工具让学伴小猫随面板横向移动到 toX（px），duration 毫秒 */
    fun exeCatAnim(duration: Int, toX: Int) {
        // Moves the child with id R.id.assist to the absolute x position toX in its parent;
        // nothing happens if no such child exists.
        assistWindow.findViewById<View>(R.id.assist)?.animate()?.x(toX.toFloat())?.setDuration(duration.toLong())?.start()
    }

    /** 作品开始运行时停止学伴语音 */
    fun onReceiveNekoRuntimeStatus(running: Boolean) {
        if (running) stopAudio()
    }

    /** 页面上的按下打断学伴正在播的语音 */
    fun handActTouchEvent(event: MotionEvent?) {
        // Only a press stops audio; other actions and a null event are ignored.
        if (event?.action == MotionEvent.ACTION_DOWN) stopAudio()
    }
}
