/*
 * Manages an on-screen assistant overlay for a block-coding workspace. It lazily builds a window
 * and several pop-up views inside a root ConstraintLayout, and hands plugin setup, block checking,
 * highlighting and running work to an IAssistOperation. Every block check goes through checkBlock,
 * which first moves the plugin through init and data loading as needed, then leads to a finish
 * pop-up, an error-tips pop-up or a quit confirmation. Visibility is tracked in assistVisible and
 * gated by the shared companion value assisDataStatus, which this class reads but never assigns. A
 * main-looper Handler dismisses the guide pop-up after 5000 ms, and lifecycle callbacks stop audio
 * and clear pending posts.
 */
package com.melberix.lunar.assist

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.melberix.lunar.R
import com.melberix.lunar.assist.bean.BlockCheckResult
import com.melberix.lunar.assist.bean.BlockInfo
import com.melberix.lunar.assist.bean.CourseInfo
import com.melberix.lunar.assist.bean.TipsDataItem
import com.melberix.lunar.assist.mInterface.IAssistOperation
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.assist.utils.TipsHelper
import com.melberix.lunar.assist.view.AssistWindow
import com.melberix.lunar.assist.view.CheckFinishView
import com.melberix.lunar.assist.view.GuideView
import com.melberix.lunar.assist.view.HelpView
import com.melberix.lunar.assist.view.QuitWorkPopView
import com.melberix.lunar.assist.view.TipsView
import com.melberix.lunar.assist.view.TipsView.Companion.ERROR_CONTROLS_IF_BRANCHES
import com.melberix.lunar.assist.view.TipsView.Companion.ERROR_LESS
import com.melberix.lunar.assist.view.TipsView.Companion.ERROR_MORE
import com.melberix.lunar.assist.view.TipsView.Companion.ERROR_ORDER
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.util.color
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.coursemodule.utils.reportdata.ReportDataHelper
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.lxj.xpopup.XPopup

/**
 * Constructing the manager starts plugin initialization right away through the init block; the
 * pause and destroy callbacks only run once the instance is registered with a lifecycle.
 */
class CreateAssistManager(
    private val mRootView: ConstraintLayout,
    private val container: Activity,
    private val courseInfo: CourseInfo?,
    val operation: IAssistOperation
) : DefaultLifecycleObserver {

    // 0：插件未初始化，1：插件已初始化，2：已加载数据
    private var pluginStatus = 0
    /**
     * Sent with every analytics event, and replaced only by resetData.
     */
    var mCourseInfo: CourseInfo? = courseInfo
        private set
    private var mHandler = Handler(Looper.getMainLooper())

    /**
     * Built on first access, so any method that touches assistWindow creates it. It fills the
     * parent, pins its bottom and end to the root's id, and takes leftSideBarWidth from the right
     * edge of the view with id left, or 0 when that view is not found.
     */
    private val assistWindow: AssistWindow by lazy {
        AssistWindow(container, null).apply {
            id = com.melberix.lunarb2c.R.id.btn_test_2
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ).apply {
                bottomToBottom = mRootView.id
                endToEnd = mRootView.id
            }
            setManager(this@CreateAssistManager)
            // Read once here; only updateLeftSideBarWidth refreshes it afterwards.
            leftSideBarWidth = mRootView.findViewById<ViewGroup>(com.melberix.im.R.id.left)?.right ?: 0
        }
    }

    private val tipsView: TipsView by lazy {
        TipsView(container).apply {
            tipsHelper = TipsHelper(operation.getRuleCheckText(), operation.getRuleCheckVoice())
        }
    }

    private val checkFinishView: CheckFinishView by lazy {
        CheckFinishView(container)
    }

    private val helpView: HelpView by lazy {
        HelpView(container).apply {
            initView(object : HelpView.HelpViewClickListener {
                // Hands help to the operation, closes the pop-up and resets the status to 0, then
                // records the event; the look-tips count is skipped when getStepKey returns null.
                override fun onClickGetHelp() {
                    operation.getHelp()
                    assistWindow.assistStatus = 0
                    assistWindow.removePopView()
                    SensorsCustomReport.sendMateTipsClickEvent(mCourseInfo)
                    operation.getStepKey()?.let {
                        ReportDataHelper.addLookTipsNums(it)
                    }
                }

                // Only the first result item's errorTypes decide the outcome. For example, data =
                // [A with empty errorTypes, B with [ERROR_LESS]] shows the finish pop-up. A failed
                // check shows no pop-up, but the analytics event is still sent. The check count is
                // added when the check is requested, whatever its result.
                override fun onClickCkeckBlock() {
                    checkBlock(true) { isCheckSuccess, checkResult ->
                        val data = checkResult?.data
                        val hasErrorTypes = data?.firstOrNull()?.errorTypes?.isNotEmpty() == true
                        if (isCheckSuccess) {
                            if (data.isNullOrEmpty() || !hasErrorTypes) {
                                showCheckFinish()
                            } else {
                                showTips(data)
                            }
                        }
                        SensorsCustomReport.sendMateCheckClickEvent(mCourseInfo, "点击学伴", getCheckRes(data, checkResult?.isParameterCorrect))
                    }
                    operation.getStepKey()?.let { ReportDataHelper.addcheckNums(it) }
                }
            })
        }
    }

    private val guideView: GuideView by lazy {
        GuideView(container)
    }

    /**
     * Removes the pop-up only if the guide is still the first child of popView, so a tips or help
     * pop-up shown during the delay is left alone.
     */
    private val showGuideRunnable = Runnable {
        val popLayout = assistWindow.findViewById<ConstraintLayout>(R.id.popView)
        if (popLayout.childCount > 0) {
            with(popLayout) {
                if (this[0] == guideView) {
                    assistWindow.removePopView()
                    assistWindow.assistStatus = 0
                }
            }
        }
    }

    /**
     * Null until first set. visibleWindow and showGuideView act only when it is exactly true.
     * showAssistView uses postValue, so its update lands later on the main thread;
     * setAssistVisible and resetData assign the value directly.
     */
    val assistVisible = MutableLiveData<Boolean>()

    init {
        initPlugin { }
    }

    /**
     * On success the status becomes 1 and data loading follows. On failure the status is left
     * unchanged and the callback gets false.
     */
    private fun initPlugin(initCallBack: ((Boolean) -> Unit)?) {
        operation.initPlugin { initResult ->
            if (initResult) {
                pluginStatus = 1
                loadData(initCallBack)
            } else {
                initCallBack?.invoke(false)
            }
        }
    }

    /**
     * The callback runs inside the if expression before its result is assigned, so pluginStatus
     * still holds the old value while the callback executes. A failed load sets the status to 1,
     * even if it was 2.
     */
    private fun loadData(initCallBack: ((Boolean) -> Unit)?) {
        operation.loadBcmData {
            pluginStatus = if (it) {
                initCallBack?.invoke(true)
                2
            } else {
                initCallBack?.invoke(false)
                1
            }
        }
    }

    fun reInit() {
        // Skipped unless assisDataStatus is at least 2. Resetting to 0 means a checkBlock issued
        // before init completes starts its own init.
        if (assisDataStatus<2) return

        pluginStatus = 0
        initPlugin { }
    }

    /**
     * needToast affects only the error toasts. For example, with pluginStatus 1, loadData runs
     * first; if it fails, plugin_load_data_error is toasted and the callback gets (false, null). A
     * null result, or call_success other than true, also gives (false, null).
     */
    fun checkBlock(needToast: Boolean = true, callBack: (Boolean, BlockCheckResult?) -> Unit) {
        val checkBlockRunnable = {
            operation.checkBlock { result ->
                if (result?.call_success != true) {
                    if (needToast) toastError(string(com.melberix.lunarb2c.R.string.plugin_check_block_error))
                    callBack.invoke(false, null)
                } else {
                    callBack.invoke(true, result)
                }
            }
        }
        when (pluginStatus) {
            //插件没初始化，加载数据再检测积木
            0 -> initPlugin {
                if (it) {
                    checkBlockRunnable()
                } else {
                    if (needToast) toastError(string(com.melberix.lunarb2c.R.string.plugin_init_error))
                    callBack.invoke(false, null)
                }
            }

            //插件已初始化，加载数据再检测积木
            1 -> loadData {
                if (it) {
                    checkBlockRunnable()
                } else {
                    if (needToast) toastError(string(com.melberix.lunarb2c.R.string.plugin_load_data_error))
                    callBack.invoke(false, null)
                }
            }

            //插件已初始化，已加载数据，直接检测积木
            else -> checkBlockRunnable()
        }
    }

    fun showAssistView() {
        // Shown only when assisDataStatus is positive.
        if (assisDataStatus>0){
            mRootView.addView(assistWindow)
            assistVisible.postValue(true)
        }
    }

    fun goneWindow() {
        if (assisDataStatus<=0) return

        assistWindow.gone()
    }

    fun visibleWindow() {
        if (assisDataStatus<=0) return
        // Comparing with true treats a null value as hidden.
        if (true!=assistVisible.value) return

        assistWindow.visible()
    }

    fun removeWindow(){
        mRootView.removeView(assistWindow)
    }

    /**
     * Makes the assistant visible, then rebuilds the shared tipsView. The initial status comes
     * from the first error type of the first item, defaulting to ERROR_MORE. For example, an item
     * with null errorTypes maps ERROR_MORE through errorTypeToInt.
     */
    fun showTips(data: List<TipsDataItem>) {
        setAssistVisible(true)
        tipsView.initView(data, object : TipsView.TipsSwitchListener {
            // The highlighted block is whatever tipsView holds after switching; the status follows
            // the item at index.
            override fun highLightBlock(index: Int) {
                tipsView.hightLightBlockItem?.let { operation.highLightBlock(it) }
                assistWindow.assistStatus = tipsView.errorTypeToInt(
                    data[index].errorTypes?.firstOrNull() ?: ERROR_MORE
                )
            }

            override fun checkWork() {
                // Re-checks with toasts enabled. New errors call showTips again, which
                // reinitializes the same tipsView; a failed check leaves the current pop-up in
                // place.
                checkBlock { isCheckSuccess, checkResult ->
                    val result = checkResult?.data
                    val hasErrorTypes = result?.firstOrNull()?.errorTypes?.isNotEmpty() == true
                    if (isCheckSuccess) {
                        if (result.isNullOrEmpty() || !hasErrorTypes) {
                            showCheckFinish()
                        } else {
                            showTips(result)
                        }
                    }
                }
            }

            override fun dismiss() {
                assistWindow.removePopView()
                assistWindow.assistStatus = 0
                removeHighLight()
            }
        })
        val errorType = data.firstOrNull()?.errorTypes?.firstOrNull() ?: ERROR_MORE
        assistWindow.assistStatus = tipsView.errorTypeToInt(errorType)
        tipsView.hightLightBlockItem?.let { operation.highLightBlock(it) }
        assistWindow.setPopView(tipsView)
    }

    fun showHelpPop() {
        // The help content is chosen by assisDataStatus before the view is set.
        assistWindow.setPopView(helpView.refreshViewByStatus(assisDataStatus))
        assistWindow.assistStatus = 2
    }

    fun showCheckFinish() {
        // The run action starts the work, then closes the pop-up and resets the status to 0.
        checkFinishView.initView {
            operation.runWork()
            assistWindow.removePopView()
            assistWindow.assistStatus = 0
        }
        assistWindow.assistStatus = 6
        assistWindow.setPopView(checkFinishView)
    }

    fun showGuideView() {
        // Cancels any pending dismissal before scheduling a new one, so repeated calls leave only
        // one pending post and the 5000 ms restarts.
        if (true!=assistVisible.value) return

        assistWindow.setPopView(guideView)
        assistWindow.showGuide()
        assistWindow.assistStatus = 1
        mHandler.removeCallbacks(showGuideRunnable)
        mHandler.postDelayed(showGuideRunnable, 5000)
    }

    internal fun showQuitPop(
        rightText: String,
        showRightButtom: Boolean,
        isSupportEnginCourse: Boolean,
        content: String?,
        rightClickCallback: () -> Unit,
        leftClickCallback: () -> Unit
    ) {
        // Modal pop-up: outside taps are ignored, back dismisses it, and it is destroyed on
        // dismiss, so each call builds a fresh QuitWorkPopView.
        XPopup.Builder(container)
            .hasShadowBg(true)
            .shadowBgColor(color(com.melberix.lunarb2c.R.color._80_121212))
            .dismissOnTouchOutside(false)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(true)
            .asCustom(QuitWorkPopView(container).apply {
                this.rightText = rightText
                rightClickCallBack = rightClickCallback
                this.showRightButtom = showRightButtom
                this.leftClickCallback = leftClickCallback
                this.content = content
                setIsSupportEnginCourse(isSupportEnginCourse)
            }).show()
    }

    fun quitOrSubmitCheck(
        rightText: String,
        showRightButtom: Boolean,
        isSupportEnginCourse: Boolean,
        checkMethod: String,
        contentText: String?,
        rightCallback: () -> Unit,
        leftCallback: () -> Unit
    ) {
        // Below 2, data is not loaded, so the check is skipped and the right callback runs
        // directly.
        if (assisDataStatus<2) {
            rightCallback()
            return
        }
        // A silent check. A failed check yields a null result and falls through to rightCallback,
        // as does a first item with no error types. Choosing the left button runs leftCallback and
        // then opens the tips. Analytics are sent in every case, tagged with checkMethod.
        checkBlock(false) { isCheckSuccess, checkResult ->
            val result = checkResult?.data
            if (!result.isNullOrEmpty()) {
                val hasErrorTypes = result[0].errorTypes.isNullOrEmpty().not()
                if (hasErrorTypes) {
                    showQuitPop(rightText, showRightButtom, isSupportEnginCourse, contentText, rightCallback) {
                        leftCallback()
                        showTips(result)
                    }
                } else {
                    rightCallback()
                }
            } else {
                rightCallback()
            }
            SensorsCustomReport.sendMateCheckClickEvent(mCourseInfo, checkMethod, getCheckRes(result, checkResult?.isParameterCorrect))
        }
    }

    fun destory() {
        // Cancels the guide dismissal and detaches the window from the root.
        mHandler.removeCallbacks(showGuideRunnable)
        mRootView.removeView(assistWindow)
    }

    fun updateLeftSideBarWidth() {
        assistWindow.updateLeftSideBarWidth(
            mRootView.findViewById<ViewGroup>(com.melberix.im.R.id.left)?.right ?: 0
        )
    }

    fun setAssistVisible(visible: Boolean) {
        // Returns early when nothing changes. Hiding clears the pop-up, the status and the
        // highlights before the window is hidden.
        if (assistVisible.value == visible) return
        assistVisible.value = visible
        if (visible) {
            visibleWindow()
        } else {
            assistWindow.removePopView()
            assistWindow.assistStatus = 0
            removeHighLight()
            goneWindow()
        }
    }

    /**
     * The reload runs its callback (removing the highlight) whenever the load finishes, but the
     * window is reset immediately without waiting. The parameter shadows the property, hence
     * this.mCourseInfo.
     */
    fun resetData(mCourseInfo: CourseInfo?,goneWindow: Boolean=false) {
        loadData { operation.removeHighLight() }
        if (!goneWindow){
            assistVisible.value = true
            visibleWindow()
        }
        assistWindow.setInit(true)
        assistWindow.removePopView()
        assistWindow.assistStatus = 0
        assistWindow.assisLocationType = 1
        this.mCourseInfo = mCourseInfo

    }

    fun removeHighLight() {
        operation.removeHighLight()
    }

    /**
     * Collects labels in a HashSet, so duplicates collapse and order is lost. For example, two
     * ERROR_MORE items give one label. An empty or null list returns the single correct label,
     * picked by isParameterCorrect. A null headBlockId and an empty one get different labels. For
     * if-branch errors, the first controlsIfBlocks entry with increase true picks one label;
     * otherwise the other label is used.
     */
    fun getCheckRes(checkResult: List<TipsDataItem>?, isParameterCorrect: Boolean?): List<String> {
        val correct = if (isParameterCorrect == true) "正确且参数无误" else "正确"
        if (checkResult.isNullOrEmpty()) return arrayListOf(correct)
        return HashSet<String>().apply {
            checkResult.forEach {
                when {
                    it.headBlockId == null -> add("角色无积木")
                    it.headBlockId.isNullOrEmpty() -> add("缺积木组")
                    it.errorTypes?.firstOrNull() == ERROR_MORE -> add("多余积木")
                    it.errorTypes?.firstOrNull() == ERROR_LESS -> add("缺少积木")
                    it.errorTypes?.firstOrNull() == ERROR_ORDER -> add("顺序错误")
                    it.errorTypes?.firstOrNull() == ERROR_CONTROLS_IF_BRANCHES -> {
                        val blocks: List<BlockInfo>? = it.controlsIfBlocks
                        add(if (blocks?.takeIf { it.isNotEmpty() }?.get(0)?.increase == true) "缺少分支" else "多余分支")
                    }
                    else -> add(it.errorTypes?.firstOrNull() ?: "")
                }
            }
        }.toList()
    }

    /**
     * Same mapping, but the ArrayList keeps one label per item in input order, duplicates
     * included. If-branch errors always get a single label, and isParameterCorrect cannot be null.
     */
    fun getCheckResWithRepeat(checkResult: List<TipsDataItem>?, isParameterCorrect: Boolean): List<String> {
        val correct = if (isParameterCorrect) "正确且参数无误" else "正确"
        if (checkResult.isNullOrEmpty()) return arrayListOf(correct)
        return ArrayList<String>().apply {
            checkResult.forEach {
                when {
                    it.headBlockId == null -> add("角色无积木")
                    it.headBlockId.isNullOrEmpty() -> add("缺积木组")
                    it.errorTypes?.firstOrNull() == ERROR_MORE -> add("多余积木")
                    it.errorTypes?.firstOrNull() == ERROR_LESS -> add("缺少积木")
                    it.errorTypes?.firstOrNull() == ERROR_ORDER -> add("顺序错误")
                    it.errorTypes?.firstOrNull() == ERROR_CONTROLS_IF_BRANCHES -> add("分支数量错误")
                    else -> add(it.errorTypes?.firstOrNull() ?: "")
                }
            }
        }.toList()
    }

    override fun onPause(owner: LifecycleOwner) {
        // Stops the shared audio player whenever the owner pauses.
        SingleAudioPlayer.player.stop()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Drops every post on the handler, the guide dismissal included; the window stays
        // attached.
        mHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Shared by all instances. A value above 0 allows showing and hiding the window, and 2 or
         * more enables reInit and the quit check.
         */
        var assisDataStatus: Int = 0
    }

}
