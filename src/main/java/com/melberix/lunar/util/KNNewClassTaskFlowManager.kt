/*
 * Drives server-side task flows for one KN class step: it counts runs, help requests and failed
 * checks per step, sends flow start and stop requests through CvIMManager, and acts on the
 * strategy each flow returns. Flows can start from an IM start callback, from a work run started
 * by switchNekoRuntimeStatus, or from a run result that KNNewClassTaskFlowRunningTrigger reports.
 * Each start request carries the step's counters and whether the uploaded work changed. Each
 * response, and each IM strategy message, passes through checkExeStrategy, which may run a
 * study-companion block check whose result is sent back through continueTaskFlow. The taskFlowIds
 * set keeps only flows this device started, courseMap holds the counters by step id, and
 * workRunProcessId marks the one active run. initData must run first to install the IM callbacks,
 * and release removes them.
 */
package com.melberix.lunar.util

import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.KNPartnerResultV2
import cn.melberix.cv.imview.entity.KnPartnerErrorType
import cn.melberix.cv.imview.http.request.TaskFlowStartRequest
import cn.melberix.cv.imview.http.request.TaskFlowStopRequest
import cn.melberix.cv.imview.http.resp.TaskFlowStartResponse
import com.melberix.cmlog.CMLog
import com.melberix.lunar.coursemodule.step.CSKNNewClassFragment
import com.melberix.lunar.coursemodule.utils.CMToolsHelper
import com.melberix.lunar.studypartner.knstudypartner.PluginMessageUtil
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.utils.util.CuGsonUtils

/**
 * The step-data and report-params callbacks are called again on each use, so every request and
 * report reads the step that is current at that moment; the nullable callbacks are skipped when
 * absent.
 */
class KNNewClassTaskFlowManager(
    private val stepDataCallback: () -> CSKNNewClassFragment.StepData,
    private val popupStrategyCallback: (Boolean) -> Unit,
    private val xbCheckStrategyCallback: (() -> Unit)?,
    private val xbResultReportCallback: ((Boolean, String?) -> Unit)?,
    private val playTipAudioCallback: ((Int) -> Unit)?,
    private val reportParamsCallback: () -> HashMap<String, String>,
    private val stopWorkStrategyCallback: (() -> Unit)?,
) {

    /**
     * Holds the per-step counters sent with each start request; the fields are mutable so the
     * increase and clear methods change the instance stored in courseMap in place, and
     * startTaskFlow destructures them by position, so field order matters.
     */
    data class TaskFlowData(
        var runClickCnt: Int = 0,
        var helpClickCnt: Int = 0,
        var xbFailCnt: Int = 0,
        var jmFailCnt: Int = 0,
        var xbHelpFailCnt: Int = 0,
        var xbImFailCnt: Int = 0,
        var xbRunFailCnt: Int = 0
    )

    @Volatile
    private var courseMap: HashMap<String, TaskFlowData>? = null
    /**
     * Non-null while a work run is active, which makes switchNekoRuntimeStatus(true) refuse a
     * second run until clearWorkRunFlow sets it back to null.
     */
    var workRunProcessId: String? = null
        private set
    /**
     * Process ids started from this device; strategy messages and continuations whose process id
     * is missing here are dropped, including when the set is still null.
     */
    private var taskFlowIds: HashSet<String>? = null
    private var runningTrigger: KNNewClassTaskFlowRunningTrigger? = null
    private val trackUtil: KNTrackUtil = KNTrackUtil()
    /**
     * Last work change time seen, compared by checkUploadedWorkModified; -1 makes the first check
     * report a change unless the lookup itself returns -1, and release restores it.
     */
    private var lastWorkModifiedTime: Long = -1
    /**
     * Set when a run starts and used as the start and duration base for the code-run reports.
     */
    private var startRunningTime: Long = 0L
    /**
     * Written both by the running trigger's fourth callback and by xbCheckBlock, so it holds
     * whichever result came last; clearTaskFlowIds resets it.
     */
    private var cacheLastXBCheckResult: KNNewClassTaskFlowRunningTrigger.XBCheckResult? = null
    val cacheXbResult: KNNewClassTaskFlowRunningTrigger.XBCheckResult?
        get() = cacheLastXBCheckResult

    fun initData() {
        // Each IM-requested start gets a fresh id from generateID, not workRunProcessId; a HELP
        // trigger plays its tip audio first.
        CvIMManager.taskFlowStartCallback = {
            if (it == TriggerType.HELP.value) {
                playTipAudioCallback?.invoke(TriggerType.HELP.value)
            }
            startTaskFlow(generateID(), it)
        }
        CvIMManager.receiveStrategyMessageCallback = { msg ->
            try {
                log("收到IM策略消息")
                // The message value is parsed as a TaskFlowStartResponse, and only a process this
                // device registered goes on to checkExeStrategy.
                val value = msg.value.toString()
                GsonUtil.getInstance().fromJson(value, TaskFlowStartResponse::class.java).apply {
                    if (taskFlowIds?.contains(processId) == true) {
                        checkExeStrategy(this)
                    } else {
                        log("不是本设备触发的工作流，过滤")
                    }
                }
            } catch (e: Exception) {
                // Parse failures are logged here and not rethrown, so one bad message does not
                // break the callback.
                CMLog.createCustomLog()
                    .addIndex("error", e.message)
                    .commitLogAndException("KN工作流", "IM消息接收的策略数据解析异常")
            }
        }
    }


    fun switchNekoRuntimeStatus(start: Boolean) {
        val stepData = stepDataCallback()
        if (start) {
            if (workRunProcessId != null) {
                log("当前有运行中的流程，过滤重复运行情况，工作流ID", workRunProcessId)
                return
            }
            // Start time is recorded and the run count raised before the new id is made, so the
            // first request for this run already counts the click.
            startRunningTime = System.currentTimeMillis()
            increaseRunClickCnt(stepData.stepId)
            clearWorkRunFlow()
            val processId = generateID()
            // The id must be stored before startRunningTrigger, because that method passes
            // workRunProcessId to runningWork.
            workRunProcessId = processId
            startRunningTrigger(processId, stepData)
        } else {
            // The trigger is released first so no more results arrive, then the run's flow is
            // stopped and its id forgotten.
            releaseRunningTrigger()
            clearWorkRunFlow()
        }
    }

    /**
     * Maps the worst error's position type to a tip; a type whose value is "moreEntity" is matched
     * by string before the when, and a null result or any unlisted type gives an empty string.
     */
    fun getKNPartnerErrorTip(errorResult: KNPartnerResultV2?): String {
        return if (errorResult?.worstErrorItem?.errorPositoinType?.value == "moreEntity") {
            "多余角色"
        } else {
            when (errorResult?.worstErrorItem?.errorPositoinType) {
                KnPartnerErrorType.LESS_ENTITY -> "缺少角色"
                KnPartnerErrorType.EMPTY_ENTITY -> "空角色"
                KnPartnerErrorType.LESS_BLOCKS_GROUP -> "缺少整个积木组"
                KnPartnerErrorType.MORE_BLOCKS -> "多余积木"
                KnPartnerErrorType.LESS_BLOCKS -> "缺少积木"
                KnPartnerErrorType.ORDER_BLOCKS -> "积木顺序错误"
                KnPartnerErrorType.INPUT_BLOCKS -> "积木参数错误"
                KnPartnerErrorType.CONTROLS_IF_BLOCKS -> "分支积木组数目错误"
                else -> ""
            }
        }

    }

    /**
     * Replaces any previous trigger, registers processId, and builds a trigger with four
     * callbacks: run result, tip and timeout, companion result report, and result cache; it is
     * stored in runningTrigger before runningWork starts.
     */
    fun startRunningTrigger(processId: String, stepData: CSKNNewClassFragment.StepData) {
        releaseRunningTrigger()
        taskFlowCacheAdd(processId)
        KNNewClassTaskFlowRunningTrigger(
            { judgeResult, result, step ->
                if (isCanContinueTaskFlow(stepData.stepId, processId)) {
                    val isPassXB = result?.pass
                    val xbCheckResult = result?.xbResult
                    // True when the work contains judge blocks, which decides how the counters
                    // below are updated.
                    val isJudgeResultBlock = judgeResult?.get("exitJudgeResultBlock") as? Boolean
                    val gson = GsonUtil.parseGson(judgeResult)
                    val stopRunningTime = System.currentTimeMillis()
                    result?.let {
                        // Exit code: pass true with result "成功" or "超时" gives "1", pass true with
                        // another result gives "", and pass null or false gives "2"; for example
                        // pass false with "成功" reports "2".
                        val exitCode = if (it.pass == true &&
                            (judgeResult?.get("result") == "成功" || judgeResult?.get("result") == "超时")
                        ) {
                            "1"
                        } else {
                            ""
                        }
                        val exitCodeNew = if (it.pass == null ||  it.pass == false) {
                            "2"
                        } else {
                            exitCode
                        }
                        SensorsCustomReport.reportCodeRunResult(
                            params = reportParamsCallback(),
                            actionId = processId,
                            codingType = "kn",
                            startTime = startRunningTime,
                            exitTime = stopRunningTime,
                            duration = stopRunningTime - startRunningTime,
                            exitCode = exitCodeNew
                        )
                    }
                    // startTaskFlow reads the counters before its asynchronous part, so this
                    // request carries the counts from before the updates below.
                    startTaskFlow(processId, TriggerType.RUN.value, gson, xbCheckResult)
                    // With judge blocks, a companion pass or judge success clears the counters;
                    // otherwise the judge fail count rises, and the companion fail count rises too
                    // only when pass is explicitly false.
                    if (isJudgeResultBlock == true) {
                        val isSuc = judgeResult?.get("result") as? String == "成功"
                        if (isPassXB == true || isSuc) {
                            clearCnt(step)
                        } else {
                            increaseJmFailCnt(step)
                            if (isPassXB == false) {
                                increaseXbFailCnt(step, TriggerType.RUN)
                            }
                        }
                    } else {
                        // Without judge blocks, a null pass leaves the counters unchanged.
                        if (isPassXB != null) {
                            if (isPassXB) {
                                clearCnt(step)
                            } else {
                                increaseXbFailCnt(step, TriggerType.RUN)
                            }
                        }
                    }
                }
            },
            {
                // Plays the run tip, and when the trigger reports a companion check timeout, sends
                // exit code "3" with no exit time or duration.
                playTipAudioCallback?.invoke(TriggerType.RUN.value)
                runningTrigger?.let {
                    if (it.isXbCheckTimeout) {
                        SensorsCustomReport.reportCodeRunResult(
                            params = reportParamsCallback(),
                            actionId = null,
                            codingType = "kn",
                            startTime = startRunningTime,
                            exitTime = null,
                            duration = null,
                            exitCode = "3"
                        )
                    }
                }
            },
            { isSuccess, checkResult, costTime ->
                xbResultReportCallback?.invoke(isSuccess, checkResult)
                // A null, empty or "{}" result counts as not completed; an error tip is parsed
                // only for completed results, and a parse error yields an empty tip.
                val isUnCompleted = checkResult.isNullOrEmpty() || checkResult == "{}"
                val unCompletedPluginMessageReason = if (isUnCompleted) {
                    "未完成"
                } else {
                    "已完成"
                }
                SensorsCustomReport.reportXbDetection(
                    reportParamsCallback(),
                    "运行",
                    "${costTime}毫秒",
                    unCompletedPluginMessageReason,
                    isSuccess,
                    try {
                        if (!checkResult.isNullOrEmpty() && !isUnCompleted) {
                            getKNPartnerErrorTip(
                                CuGsonUtils.fromJson(
                                    checkResult,
                                    KNPartnerResultV2::class.java
                                )
                            )
                        } else {
                            ""
                        }
                    } catch (ex: Throwable) {
                        ""
                    }
                )
            },
            {
                // Keeps the trigger's latest companion result so cacheXbResult can expose it.
                cacheLastXBCheckResult = it
            },
            trackUtil
        ).also { runningTrigger = it }.runningWork(stepData, workRunProcessId)
    }

    /**
     * Creates the set on first use; adding the same id twice leaves one entry.
     */
    fun taskFlowCacheAdd(processId: String) {
        if (taskFlowIds == null) {
            taskFlowIds = HashSet()
        }
        if (taskFlowIds?.contains(processId) != true) {
            taskFlowIds?.add(processId)
        }
    }

    fun releaseRunningTrigger() {
        runningTrigger?.release()
        runningTrigger = null
    }

    /**
     * Does nothing when no run is active; otherwise it stops that run's flow with the current term
     * and step ids, then forgets the id so its late responses are filtered.
     */
    fun clearWorkRunFlow() {
        workRunProcessId?.let {
            stepDataCallback().run {
                val req = TaskFlowStopRequest(termId, stepId, it, 1)
                CvIMManager.taskFlowStop(req)
                taskFlowIds?.remove(it)
                log("停止作品运行所触发的工作流")
                workRunProcessId = null
            }
        }
    }

    /**
     * Sends a stop request with an empty process id and final argument 2, then clears every known
     * id and the cached companion result; workRunProcessId is left as it is.
     */
    fun stopAllFlow() {
        stepDataCallback().run {
            val req = TaskFlowStopRequest(termId, stepId, "", 2)
            CvIMManager.taskFlowStop(req)
            clearTaskFlowIds()
        }
    }

    /**
     * Judge results that arrive after the run stopped are discarded; otherwise they go to the
     * trigger with the current step id.
     */
    fun judgeResult(event: ToolsEvent) {
        if (workRunProcessId == null) {
            log("已停止工作流，本次作品运行获取的判题积木结果丢弃")
        } else {
            runningTrigger?.judgeResult(event.value, stepDataCallback().stepId)
        }
    }

    /**
     * A successful submission resets all counters for the current step.
     */
    fun submitWorkSuccess() {
        clearCnt(stepDataCallback().stepId)
    }

    fun clearTaskFlowIds() {
        taskFlowIds?.clear()
        cacheLastXBCheckResult = null
    }

    /**
     * Counters are cleared and the IM callbacks detached before the trigger is released, so no new
     * flow starts during teardown; resetting the change time makes the next session report the
     * work as changed.
     */
    fun release() {
        clearCnt(stepDataCallback().stepId)
        CvIMManager.receiveStrategyMessageCallback = null
        CvIMManager.taskFlowStartCallback = null
        releaseRunningTrigger()
        clearTaskFlowIds()
        lastWorkModifiedTime = -1
    }

    /**
     * An unknown trigger value sends nothing and is logged as unsupported; a HELP trigger raises
     * the help count before the counter snapshot, so the request includes this click.
     */
    fun startTaskFlow(
        processId: String,
        trigger: Int,
        judgeResult: String? = null,
        xbResult: String? = null,
    ) {
        TriggerType.fromType(trigger)?.let { triggerType ->
            stepDataCallback().let {
                if (triggerType == TriggerType.HELP) {
                    increaseHelpClickCnt(it.stepId)
                }
                taskFlowCacheAdd(processId)
                // Snapshot taken synchronously; the request itself is built later, inside the
                // change-check callback.
                val (runClickCnt, helpClickCnt, xbFailCnt, jmFailCnt, xbHelpFailCnt, xbImFailCnt, xbRunFailCnt) = getTaskFlowCache(it.stepId)
                checkUploadedWorkModified { isChange ->
                    val req = TaskFlowStartRequest(
                        it.termId,
                        it.stepId ?: "",
                        "KN",
                        1,
                        trigger,
                        processId,
                        3,
                        it.courseId,
                        it.linkId,
                        null,
                        xbResult,
                        judgeResult,
                        runClickCnt,
                        helpClickCnt,
                        xbFailCnt,
                        jmFailCnt,
                        null,
                        null,
                        if (isChange) 1 else 0,
                        xbHelpFailCnt,
                        xbImFailCnt,
                        xbRunFailCnt
                    )
                    log("开始执行工作流, processId:$processId", req)
                    // Responses go through checkExeStrategy, which drops them if the step or
                    // process is no longer current.
                    CvIMManager.taskFlowStart(req) { response ->
                        log("工作流结果", response)
                        checkExeStrategy(response)
                    }
                }
            }

        } ?: CMLog.createCustomLog()
            .addIndex("TriggerType", trigger.toString())
            .commitLogAndException("KN工作流", "不支持的触发方式")
    }

    /**
     * Echoes the previous response's fields with the new check result, taking term, course and
     * link ids from the current step; a missing step or process id becomes "" and a missing
     * trigger becomes 0.
     */
    fun continueTaskFlow(data: TaskFlowStartResponse?, checkResult: String?) {
        stepDataCallback().run {
            val req = TaskFlowStartRequest(
                termId,
                data?.stepId ?: "",
                "KN",
                1,
                data?.trigger ?: 0,
                data?.processId ?: "",
                3,
                courseId,
                linkId,
                data?.strategy,
                checkResult,
                data?.jmResult,
                data?.runClickCnt,
                data?.helpClickCnt,
                data?.xbFailCnt,
                data?.jmFailCnt,
                data?.workCompletion,
                data?.haveXb,
                data?.isChange?.let { if (it) 1 else 0 },
                data?.xbHelpFailCnt,
                data?.xbImFailCnt,
                data?.xbRunFailCnt,
            )
            // The request is built first, but it is sent only if the step and process are still
            // current.
            if (isCanContinueTaskFlow(data?.stepId, data?.processId)) {
                log("继续执行工作流, processId:" + data?.processId, req)
                CvIMManager.taskFlowStart(req) {
                    log("工作流结果", it)
                    checkExeStrategy(it)
                }
            }
        }

    }

    /**
     * Null, unknown, NOT_HANDLED and IM_AUDIO_TIP strategies reach the else branch and only log;
     * every strategy is first filtered by step and process.
     */
    fun checkExeStrategy(data: TaskFlowStartResponse?) {
        val strategyType = StrategyType.fromType(data?.strategy)
        if (!isCanContinueTaskFlow(data?.stepId, data?.processId)) {
            return
        }
        when (strategyType) {
            StrategyType.XB_CHECK -> {
                log("执行学伴检测策略")
                // The asynchronous block check starts before the strategy callback runs, so the
                // callback cannot rely on its result.
                xbCheckBlock(data)
                xbCheckStrategyCallback?.invoke()
            }
            StrategyType.POPUP -> {
                log("弹窗策略")
                popupStrategyCallback(false)
            }
            StrategyType.ENCOURAGE_POPUP -> {
                log("激励弹窗策略")
                popupStrategyCallback(true)
            }
            StrategyType.STOP_WORK -> {
                log("作品停止运行策略")
                stopWorkStrategyCallback?.invoke()
            }
            else -> {
                log("其他策略")
            }
        }
    }

    /**
     * Example: user id 42 at millisecond 1700000000000 gives "42_Android_1700000000000".
     */
    fun generateID(): String {
        return MelbeRixHelper.userId.toString() + "_Android_" + System.currentTimeMillis()
    }

    /**
     * A null argument skips that comparison, but the step must always be shown in front; the
     * process check fails when taskFlowIds is null.
     */
    fun isCanContinueTaskFlow(stepId: String? = null, processId: String? = null): Boolean {
        stepDataCallback().let { data ->
            val stepIsSame = if (stepId == null) true else data.stepId == stepId
            val processIsSame = if (processId == null) true else taskFlowIds?.contains(processId) == true
            val result = data.isStepShowInFront && processIsSame && stepIsSame
            if (!result) {
                log(
                    "不再继续执行工作流",
                    "步骤是否在前台：${data.isStepShowInFront}，当前步骤ID：${data.stepId}，传入的步骤ID：${stepId}，当前工作流Id：${processId}"
                )
            }
            return result
        }
    }

    /**
     * A missing entry is created and stored, so later increments on the returned object persist;
     * null step ids share the "" entry.
     */
    fun getTaskFlowCache(stepId: String?): TaskFlowData {
        val key = stepId ?: ""
        if (courseMap == null) {
            courseMap = hashMapOf()
        }
        return courseMap?.get(key) ?: TaskFlowData().apply {
            courseMap?.put(key, this)
        }
    }

    /**
     * Runs the plugin block check in the step's web view with its rule URL and list, passing the
     * process id through so the callback can tell whether the result belongs to this flow.
     */
    fun xbCheckBlock(data: TaskFlowStartResponse?) {
        stepDataCallback().let {
            val startTime = System.currentTimeMillis()
            SensorsTimerReport.trackNetLoadStart("newkn_studyCompanion")
            PluginMessageUtil.checkBlockForNewClassTaskFlow(
                it.toolsWebView, it.ruleUrl, it.ruleList, data?.processId
            ) { checkProcessId, isSucceed, checkResult ->
                xbResultReportCallback?.invoke(isSucceed == true, checkResult)
                val isUnCompleted = checkResult.isEmpty() || checkResult == "{}"
                val unCompletedPluginMessageReason = if (isUnCompleted) {
                    "未完成"
                } else {
                    "已完成"
                }
                // Measured from just before the plugin call, so it includes the whole check.
                val costTime = System.currentTimeMillis() - startTime
                SensorsCustomReport.reportXbDetection(
                    reportParamsCallback(),
                    if (data?.trigger == TriggerType.HELP.value) "举手提问" else "需要帮助意图",
                    "${costTime}毫秒",
                    unCompletedPluginMessageReason,
                    isSucceed,
                    try {
                        if (checkResult.isNotEmpty() && !isUnCompleted) {
                            getKNPartnerErrorTip(
                                CuGsonUtils.fromJson(
                                    checkResult,
                                    KNPartnerResultV2::class.java
                                )
                            )
                        } else {
                            ""
                        }
                    } catch (ex: Throwable) {
                        ""
                    }
                )
                SensorsTimerReport.trackNetLoadFinish("newkn_studyCompanion", reportParamsCallback())
                // 学伴检测只要有返回就上报数据采集
                trackUtil.reportNewKnSaveCollect(it, data, isSucceed)
                // A result for another process is reported and logged, but it neither changes
                // counters nor the cache, and it does not continue the flow.
                if (checkProcessId != data?.processId) {
                    log("ProcessId不一致，本次工作流结束", "耗时：${costTime}ms, ")
                    CMLog.createCustomLog()
                        .add("from", "KNNewClassTaskFlowManager#xbCheckBlock")
                        .addIndex("passthroughParam", checkProcessId)
                        .add("检查学伴", "耗时：${costTime}ms")
                        .commitLogAndException("KN工作流", "ProcessId不一致，本次工作流结束")
                    return@checkBlockForNewClassTaskFlow
                }
                val text = when (isSucceed) {
                    true -> "通过"
                    false -> "不通过"
                    else -> "检测失败"
                }
                log("学伴检测结果", "耗时：${costTime}ms, " + "结果：${text}")
                CMLog.createCustomLog()
                    .add("from", "KNNewClassTaskFlowManager#xbCheckBlock")
                    .add("检查学伴", "耗时：${costTime}ms")
                    .commitLogAndException("KN工作流", "学伴检查结果：${text}")
                cacheLastXBCheckResult = KNNewClassTaskFlowRunningTrigger.XBCheckResult(isSucceed, checkResult)
                // A null result counts as a failure; a null trigger falls back to 1, which is TXT,
                // so the IM fail count rises.
                if (isSucceed != true) {
                    increaseXbFailCnt(it.stepId, TriggerType.fromType(data?.trigger ?: 1))
                } else {
                    clearCnt(it.stepId)
                }
                // Checked again because the step may have left the front while the check ran;
                // continueTaskFlow checks once more before sending.
                if (isCanContinueTaskFlow(it.stepId, data?.processId)) {
                    continueTaskFlow(data, checkResult)
                }
            }
        }
    }

    fun increaseRunClickCnt(stepId: String?) {
        getTaskFlowCache(stepId).let {
            it.runClickCnt++
            log(stepId, "运行次数+1")
        }
    }

    fun increaseHelpClickCnt(stepId: String?) {
        getTaskFlowCache(stepId).let {
            it.helpClickCnt++
            log(stepId, "帮助次数+1")
        }
    }

    /**
     * Every failure raises the total; RUN, HELP and TXT also raise their own count, while null
     * adds only to the total. Example: two run failures and one help failure give totals 3, 2 and
     * 1.
     */
    fun increaseXbFailCnt(stepId: String?, type: TriggerType?) {
        getTaskFlowCache(stepId).let {
            it.xbFailCnt++
            when (type) {
                TriggerType.RUN -> it.xbRunFailCnt++
                TriggerType.HELP -> it.xbHelpFailCnt++
                TriggerType.TXT -> it.xbImFailCnt++
                else -> Unit
            }
            log(stepId, "学伴检测失败次数+1")
        }
    }

    fun increaseJmFailCnt(stepId: String?) {
        getTaskFlowCache(stepId).let {
            it.jmFailCnt++
            log(stepId, "积木失败次数+1")
        }
    }

    /**
     * Resets all seven counters but keeps the entry in the map.
     */
    fun clearCnt(stepId: String?) {
        getTaskFlowCache(stepId).let {
            it.runClickCnt = 0
            it.helpClickCnt = 0
            it.xbFailCnt = 0
            it.jmFailCnt = 0
            it.xbHelpFailCnt = 0
            it.xbImFailCnt = 0
            it.xbRunFailCnt = 0
            log(stepId, "清空次数")
        }
    }

    /**
     * Reports true when the new time differs from the stored one, then stores it; example: stored
     * -1, fetched 500 gives true, and a second fetch of 500 gives false. On failure the stored
     * time is left unchanged.
     */
    fun checkUploadedWorkModified(callback: (Boolean) -> Unit) {
        CMToolsHelper.getLastWorkChangeTime({
            callback(it != lastWorkModifiedTime)
            lastWorkModifiedTime = it
        }, {
            // 获取修改时间失败时按已修改处理
            callback(true)
        })
    }

    /**
     * The value is the trigger field sent in requests; fromType returns null for unmatched values,
     * which startTaskFlow logs and ignores.
     */
    enum class TriggerType(val value: Int, val typeName: String) {
        TXT(1, "自由提问"),
        HELP(2, "快捷提问"),
        RUN(3, "运行");

        companion object {
            fun fromType(type: Int): TriggerType? {
                return values().firstOrNull { it.value == type }
            }
        }
    }

    /**
     * 工作流执行策略
     */
    enum class StrategyType(val value: Int) {
        NOT_HANDLED(0),
        XB_CHECK(1),
        IM_AUDIO_TIP(2),
        POPUP(3),
        ENCOURAGE_POPUP(5),
        STOP_WORK(7),
        ;

        companion object {
            /**
             * Null or unmatched values return null, which checkExeStrategy handles like an
             * unhandled strategy.
             */
            fun fromType(type: Int?): StrategyType? {
                return values().firstOrNull {
                    it.value == type
                }
            }
        }
    }

    companion object {
        /**
         * Default tag used by log when no tag is passed.
         */
        private const val TAG = "KN工作流"
        fun log(log: String?, msg: Any? = null, tag: String = TAG) {
        }
    }
}
