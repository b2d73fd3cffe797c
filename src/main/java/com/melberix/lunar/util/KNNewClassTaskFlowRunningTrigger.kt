/*
 * Decides when to start one step's task workflow by combining judge-block results with an optional
 * asynchronous partner (xb) check. runningWork must be called first for each run. It resets the
 * per-run state and, when the step has a partner, sends a check whose callback stores an
 * XBCheckResult. judgeResult adds block results to jmResultMap and starts a main-thread timeout
 * while the partner result is still missing. Both paths meet in checkIfNeedStartWorkflow, which
 * the isExeTaskFlow flag limits to invoking startTaskFlowCallback at most once per run.
 */
package com.melberix.lunar.util

import android.os.Handler
import android.os.Looper
import cn.melberix.cv.imview.http.resp.TaskFlowStartResponse
import com.melberix.cmlog.CMLog
import com.melberix.lunar.coursemodule.step.CSKNNewClassFragment.StepData
import com.melberix.lunar.studypartner.knstudypartner.PluginMessageUtil

/**
 * xbTimeoutSecInit returns this value, so the partner timeout is posted as 10 * 1000L = 10000 ms.
 */
private const val XB_TIMEOUT_SEC_DEFAULT = 10

/**
 * Every callback is nullable and called with ?.invoke, so any of them may be left out.
 * startTaskFlowCallback is a var only so that release can set it to null.
 */
class KNNewClassTaskFlowRunningTrigger(
    private var startTaskFlowCallback: ((Map<*, *>?, XBCheckResult?, stepId: String?) -> Unit)?,
   private val playErrorAudioCallback: (() -> Unit)?,
    private val xbResultReportCallback: ((isPass: Boolean, xbResult: String?, diffTime: Long) -> Unit)?,
    private val lastRunXbCheckResultCallback: ((xbResult: XBCheckResult?) -> Unit)?,
   private val knTrackUtil: KNTrackUtil?

) {
    /**
     * Created on the main looper the first time a timeout is started, so the timeout runnable runs
     * on the main thread.
     */
    private var handler: Handler? = null
    /**
     * Id of the current run. Partner results that carry a different id are logged and thrown away.
     */
    private var workRunProcessId: String? = null
    /**
     * Stays null until the partner callback for the current run arrives in time. When the step has
     * a partner, checkIfNeedStartWorkflow waits until this is set.
     */
    private var xbResult: XBCheckResult? = null
    private var stepData: StepData? = null
    /**
     * Set by the timeout runnable and cleared by runningWork and release. While it is true,
     * partner results for this run are ignored.
     */
    var isXbCheckTimeout = false
        private set
    private val xbTimeoutSec: Int by lazy {
        xbTimeoutSecInit()
    }
    /**
     * Keyed by JMResultType.value, so it holds at most one entry per type and at most four entries
     * in total.
     */
    private val jmResultMap: HashMap<String, Map<*, *>?> by lazy {
        jmResultMapInit()
    }

    // 是否已经执行过工作流
    private var isExeTaskFlow = false

    // 本次工作流的超时定时器是否已经开启
    private var isTimeoutStarted = false

    /**
     * 启动学伴检测结果超时，标记本次工作流是否已经执行
     */
    private fun startTimeoutListener() {
        // Repeated judgeResult calls in one run start only one timer. stopTimeoutListener clears
        // this flag so the next run can start a new one.
        if (isTimeoutStarted) {
            return
        }
        isTimeoutStarted = true
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        handler?.apply {
            // When it fires, it only marks the timeout, logs it and plays the error audio. It does
            // not start the workflow.
            postDelayed({
                isXbCheckTimeout = true
                KNNewClassTaskFlowManager.log("学伴检测超时")
                CMLog.createCustomLog()
                    .add(
                        "from",
                        "KNNewClassTaskFlowRunningTrigger#startTimeoutListener"
                    )
                    .add("timeoutLimit", "$xbTimeoutSec 秒")
                    .commitLogAndException("KN工作流", "学伴检测超时")
                playErrorAudioCallback?.invoke()
            }, xbTimeoutSec * 1000L)
        }
        KNNewClassTaskFlowManager.log("开始执行学伴检测超时机制，时间", "${xbTimeoutSec}s")
    }

    /**
     * 开始本次工作流
     * @param stepData 本 step 的数据模型
     * @param workRunProcessId 本次工作流 id
     */
    fun runningWork(stepData: StepData, workRunProcessId: String?) {
        // Every per-run field is reset, and any pending timer is stopped, before a new check is
        // sent. This keeps leftovers from the previous run from meeting the start conditions.
        this.xbResult = null
        this.stepData = stepData
        this.workRunProcessId = workRunProcessId
        isXbCheckTimeout = false
        isExeTaskFlow = false
        jmResultMap.clear()
        // 结束之前的超时定时器
        stopTimeoutListener()
        // 有学伴时开启学伴检测
        if (stepData.haveXb) {
            xbCheckBlock(stepData)
            KNNewClassTaskFlowManager.log("有学伴，开始执行学伴检测")
        }else{
            // With no partner, no check runs, so the report is sent at once with a null pass
            // value.
            knTrackUtil?.reportNewKnSaveCollect(
                stepData,
                TaskFlowStartResponse(null, null, 3, null, null, workRunProcessId),
                null
            )
        }
    }

    /**
     * 判题积木的结果回调
     * @param map 积木结果 result & index
     * @param stepId 步骤编号
     */
    fun judgeResult(map: Map<*, *>?, stepId: String) {
        if (isExeTaskFlow) {
            KNNewClassTaskFlowManager.log("收到判题积木结果，但是已经执行过工作流，跳过！")
            return
        }
        // A missing or non-Boolean flag counts as false, so the map is stored under the
        // no-judge-block key.
        val exitJudgeResultBlock = map?.get("exitJudgeResultBlock") as? Boolean ?: false
        if (exitJudgeResultBlock) {
            cacheJmResult(map)
        } else {
            // Unlike cacheJmResult, this slot is overwritten on each call, so the latest map wins.
            // A null map still adds a key, which makes jmResultMap non-empty.
            jmResultMap[JMResultType.JM_NO_JUDGE_BLOCK.value] = map
        }

        // The timeout starts only once the first block result has arrived, not when the partner
        // check is sent.
        if (xbResult != null) {
            KNNewClassTaskFlowManager.log("已经有学伴结果了，此时不需要执行学伴检测超时机制")
        } else {
            // 没有学伴结果，判断是否需要执行学伴超时机制
            if (stepData?.haveXb == true) {
                // The timer is started only for steps with a partner, because steps without one
                // never wait for xbResult.
                startTimeoutListener()
            }
        }
        // Runs after caching, so this result takes part in the decision.
        checkIfNeedStartWorkflow(stepId)
    }

    /**
     * 检测是否需要启动本次的工作流
     * @param stepId
     */
    private fun checkIfNeedStartWorkflow(stepId: String?) {
        /**
         * 启动工作流
         */
        fun startWorkflow(
            stepId: String?,
            jmResult: Map<*, *>?,
            xbResult: XBCheckResult?
        ) {
            // The flag is set before the callback, so any later judgeResult or partner result in
            // this run is skipped.
            isExeTaskFlow = true
            startTaskFlowCallback?.invoke(jmResult, xbResult, stepId)
            // 清理积木缓存结果
            jmResultMap.clear()
        }

        if (isExeTaskFlow) {
            KNNewClassTaskFlowManager.log("已经执行过工作流，跳过 stepId=$stepId")
            return
        }
        val haveXb = stepData?.haveXb == true
        val haveJmResult = jmResultMap.isNotEmpty()
        val haveXbResult = xbResult != null
        // Example: a partner step that has a block result but no partner result logs Waiting and
        // returns. The partner callback later calls this method again.
        if (!haveJmResult || (haveXb && !haveXbResult)) {
            KNNewClassTaskFlowManager.log(
                "Waiting" + if (haveXb) {
                    "，有学伴：积木结果=" + (if (haveJmResult) "有" else "无") + " 学伴结果=" + if (!haveXbResult) "无" else "有"
                } else "，无学伴且暂无积木结果"
            )
            return
        }

        if (!haveXb) {
            // Only one entry is read. If several types are cached, the HashMap order decides which
            // one that is.
            val jmResult = jmResultMap.values.firstOrNull()
            // A missing or non-numeric index counts as 0, so the workflow starts. An index of 2 or
            // more returns without starting and leaves the cache in place.
            val index = jmResult?.get("index") as? Number? ?: 0
            if (index.toInt() <= 1) {// 第一个积木的时候，直接开启工作流
                KNNewClassTaskFlowManager.log("没有学伴，有积木结果直接启动工作流")
                startWorkflow(stepId, jmResult = jmResult, xbResult = null)
            }
            return
        }

        // jmResultMap is non-empty at this point, so getJMResult returns a non-null result.
        val jmCheckResult = getJMResult(jmResultMap)
        val xbCheckResult = xbResult
        if (!(xbCheckResult?.pass == true)) {// xbCheckResult?.pass 检测不通过或者未知，都可以直接拉起工作流
            startWorkflow(stepId, jmResult = jmCheckResult?.jmResult, xbResult = xbCheckResult)
            KNNewClassTaskFlowManager.log("学伴检测未通过或者学伴检测失败，开启工作流")
            return
        } else {
            if (jmCheckResult?.type != JMResultType.JM_FAIL) {
                // 没有判题积木或者判题积木检测返回成功或者超时，都可以直接拉起工作流
                startWorkflow(stepId, jmResult = jmCheckResult?.jmResult, xbResult = xbCheckResult)
                KNNewClassTaskFlowManager.log("没有判题积木或者判题积木检测返回成功或者超时，开启工作流")
            } else {
                // 等待下一个判题积木检测结果
                KNNewClassTaskFlowManager.log("判题失败且学伴通过，继续等待判题结果")
            }
        }
    }

    /** 学伴检测的超时秒数：没有下发配置，取默认 10 秒 */
    private fun xbTimeoutSecInit(): Int = XB_TIMEOUT_SEC_DEFAULT

    /** 判题积木结果：结果类型 -> 结果 */
    private fun jmResultMapInit(): HashMap<String, Map<*, *>?> = hashMapOf()

    /**
     * 判断哪一个积木结果
     */
    private fun getJMResult(jmResultMap: HashMap<String, Map<*, *>?>): JMCheckResult? {
        // The priority is success, then timeout, then fail, then no judge block. For example, a
        // map that holds both 失败 and 成功 entries yields JM_SUCCESS, so a later pass can start the
        // workflow that an earlier failure held back.
        return if (jmResultMap.isEmpty()) {
            KNNewClassTaskFlowManager.log("没有判题结果？What？")
            null
        } else {
            val success = jmResultMap[JMResultType.JM_SUCCESS.value]
            if (success != null) {
                KNNewClassTaskFlowManager.log("判题积木结果：成功")
                JMCheckResult(JMResultType.JM_SUCCESS, success)
            } else {
                val timeout = jmResultMap[JMResultType.JM_TIMEOUT.value]
                if (timeout != null) {
                    KNNewClassTaskFlowManager.log("判题积木结果：超时")
                    JMCheckResult(JMResultType.JM_TIMEOUT, timeout)
                } else {
                    val jmFail = jmResultMap[JMResultType.JM_FAIL.value]
                    if (jmFail != null) {
                        KNNewClassTaskFlowManager.log("判题积木结果：失败")
                        JMCheckResult(JMResultType.JM_FAIL, jmFail)
                    } else {
                        val noJudgeBlock = jmResultMap[JMResultType.JM_NO_JUDGE_BLOCK.value]
                        if (noJudgeBlock != null) {
                            KNNewClassTaskFlowManager.log("判题积木结果：没有判题积木")
                        }
                        // Falls back to JM_NO_JUDGE_BLOCK even when its value is null, so any
                        // non-empty map gives a non-null JMCheckResult.
                        JMCheckResult(JMResultType.JM_NO_JUDGE_BLOCK, noJudgeBlock)
                    }
                }
            }
        }
    }

    /**
     * 缓存判题积木的结果，每种结果只保留第一次
     */
    private fun cacheJmResult(map: Map<*, *>?) {
        // A missing or non-String result stores nothing. An unknown string is mapped to JM_FAIL by
        // fromType.
        val result = map?.get("result") as? String? ?: return
        val jmResultType = JMResultType.fromType(result)
        // The first result of each type wins. For example, a second 失败 after an earlier 失败 is
        // dropped.
        if (jmResultMap[jmResultType.value] == null) {
            jmResultMap[jmResultType.value] = map
        }
    }

    /**
     * 停止超时定时器
     */
    private fun stopTimeoutListener() {
        // A null token removes every pending runnable on this handler, which cancels the timeout.
        handler?.removeCallbacksAndMessages(null)
        isTimeoutStarted = false
    }

    /**
     * 检测学伴
     * @param stepData 本 step 的数据模型
     */
    private fun xbCheckBlock(stepData: StepData) {
        // Start time for diffTime, which measures the whole round trip up to the callback.
        val curTimestamp = System.currentTimeMillis()
        PluginMessageUtil.checkBlockForNewClassTaskFlow(
            stepData.toolsWebView,
            stepData.ruleUrl,
            stepData.ruleList,
            workRunProcessId,
        ) { workRunProcessId, isPass/*对应result的 success false null*/, callMessage ->
            // 上报数据
            knTrackUtil?.reportNewKnSaveCollect(
                stepData,
                TaskFlowStartResponse(null, null, 3, null, null, workRunProcessId),
                isPass
            )

            val diffTime = System.currentTimeMillis() - curTimestamp
            xbResultReportCallback?.invoke(isPass == true, callMessage, diffTime)

            // 评估结果，执行工作流
            // A late result after a timeout is still reported above but never stored, so this run
            // cannot start a workflow from it.
            if (isXbCheckTimeout) {
                // 已经超时，退出流程
                return@checkBlockForNewClassTaskFlow
            }
            // The lambda's workRunProcessId shadows the field. Comparing it with
            // this.workRunProcessId drops results from an earlier run after runningWork has moved
            // on.
            if (workRunProcessId != this.workRunProcessId) {
                KNNewClassTaskFlowManager.log(
                    "ProcessId不一致，本次工作流结束",
                    "耗时：$diffTime" + "ms, "
                )
                CMLog.createCustomLog()
                    .add(
                        "from",
                        "KNNewClassTaskFlowRunningTrigger#xbCheckBlock"
                    )
                    // 传递参数
                    .addIndex("passthroughParam", workRunProcessId)
                    .add("检查学伴", "耗时：$diffTime" + "ms")
                    .commitLogAndException("KN工作流", "ProcessId不一致，本次工作流结束")
                return@checkBlockForNewClassTaskFlow
            }
            // The result arrived in time, so the pending timeout is cancelled before the result is
            // stored.
            stopTimeoutListener()
            KNNewClassTaskFlowManager.log(
                "学伴检测结果",
                "耗时：$diffTime" + "ms, " + "结果：" + if (isPass == true) {
                    "通过"
                } else if (isPass == false) {
                    "不通过"
                } else {
                    "检测失败"
                }
            )
            CMLog.createCustomLog()
                .add(
                    "from",
                    "KNNewClassTaskFlowManager#xbCheckBlock"
                )
                .add("检查学伴", "耗时：$diffTime" + "ms")
                .commitLogAndException(
                    "KN工作流",
                    "学伴检查结果：" + if (isPass == true) {
                        "通过"
                    } else if (isPass == false) {
                        "不通过"
                    } else {
                        "检测失败"
                    }
                )
            // pass has three states: true means passed, false means failed, and null means the
            // check itself failed.
            this.xbResult = XBCheckResult(isPass, callMessage)
            lastRunXbCheckResultCallback?.invoke(this.xbResult)
            if (isPass == null) {    // 检测失败时播放错误提示音
                playErrorAudioCallback?.invoke()
            }
            // Uses the stepData captured for this check rather than the field.
            checkIfNeedStartWorkflow(stepData.stepId)
        }
    }

    /**
     * Unlike runningWork, this leaves stepData in place. Because the start callback is set to
     * null, any later workflow start invokes nothing.
     */
    fun release() {
        stopTimeoutListener()
        handler = null
        workRunProcessId = null
        xbResult = null
        isXbCheckTimeout = false
        isExeTaskFlow = false
        jmResultMap.clear()
        startTaskFlowCallback = null
    }

    /**
     * Returns the same value as the isXbCheckTimeout property.
     */
    fun getIsXbCheckTimeout(): Boolean = isXbCheckTimeout

    /**
     * type records which cache slot was chosen. jmResult is the raw block map passed on to
     * startTaskFlowCallback.
     */
    data class JMCheckResult(val type: JMResultType, val jmResult: Map<*, *>?)

    enum class JMResultType(val value: String) {

        /**
         * 判题积木，结果成功
         */
        JM_SUCCESS("成功"),

        /**
         * 判题积木运行超时
         */
        JM_TIMEOUT("超时"),

        /**
         * 判题积木结果失败
         */
        JM_FAIL("失败"),

        /**
         * 没有判题积木
         */
        JM_NO_JUDGE_BLOCK("没有判题积木");


        companion object {

            /**
             * Searches the constants one by one and matches on value. For example, 超时 gives
             * JM_TIMEOUT.
             */
            fun fromType(type: String): JMResultType {
                for (value in values()) {
                    if (value.value == type) {
                        return value
                    }
                }
                // Any string that matches no constant is treated as a failure.
                return JM_FAIL
            }

        }

    }

    /**
     * pass drives the start decision, and xbResult holds the message from the partner callback.
     */
    data class XBCheckResult(val pass: Boolean?, val xbResult: String?)
}
