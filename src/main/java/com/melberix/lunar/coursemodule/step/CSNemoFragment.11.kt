package com.melberix.lunar.coursemodule.step

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.creativecenter.NewBcmFragment
import com.melberix.creativestore.CreativeStoreUtils
import com.melberix.creativestore.bean.WorksEvent
import com.melberix.creativestore.jsbridge.bean.PluginJsBridgeBaseBean
import com.melberix.lunar.assist.CreateAssistManager
import com.melberix.lunar.assist.bean.BlockCheckResult
import com.melberix.lunar.assist.bean.BlockTypeIcon
import com.melberix.lunar.assist.bean.BlockTypeRes
import com.melberix.lunar.assist.bean.BlockTypes
import com.melberix.lunar.assist.bean.HightLightBlockItem
import com.melberix.lunar.assist.bean.LoadDataRes
import com.melberix.lunar.assist.bean.Payload
import com.melberix.lunar.assist.bean.RuleCheckText
import com.melberix.lunar.assist.bean.ServerData
import com.melberix.lunar.assist.mInterface.IAssistOperation
import com.melberix.lunar.assist.utils.AssisGuideTimeTouchListener
import com.melberix.lunar.assist.utils.NemoAssistUtil
import com.melberix.lunar.bean.EnterClassBean
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.utils.reportdata.ReportDataHelper
import com.melberix.lunar.coursemodule.utils.reportdata.StepKey
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.SystemUtil
import com.melberix.lunarb2c.R
import com.google.gson.Gson

/**
 * NEMO类型(创意编程)
 */

class CSNemoFragment : NewBcmFragment(), ICourseStep {
    private var taskTipManager: CourseTipManager? = null

    // 学习伙伴校验结果
    private var partenerCheckResult: List<String>? = null

    // 模型参数是否正确
    internal var partenerParameterCorrect: Boolean = false

    companion object {
        /**
         * The arguments carry the works event as Serializable under "worksEvent" and the lesson
         * info as Parcelable under "enterClassBean".
         */
        fun newInstance(worksEvent: WorksEvent, lessonInfo: EnterClassBean): CSNemoFragment {
            return CSNemoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("worksEvent", worksEvent)
                    putParcelable("enterClassBean", lessonInfo)
                }
            }
        }
    }

    private var assistGuideHelper: AssisGuideTimeTouchListener? = null //定时启动导学
    private var createAssistManager: CreateAssistManager? = null
    private var partenerCheckFlag = false

    private fun addAssistManager() {
        // The status code follows which lists are present. It is 0 when both the rule list and the
        // tips materials are null or empty, 1 when there are tips but no rules, 2 when there are
        // rules but no tips, and 3 when both are present.
        if (currentStepData?.nemoDetail?.ruleList.isNullOrEmpty() && currentStepData?.nemoDetail?.tipsContent?.tipsMaterials.isNullOrEmpty()) {
            CreateAssistManager.setAssisDataStatus(0)
            createAssistManager?.removeWindow()
            topQuitMenu.setBcmChangeAssistVisible(View.GONE)
            // With neither rules nor tips, the window is removed and the toggle hidden. An
            // existing manager is left in place, and no new one is created.
            return
        } else {
            if (currentStepData?.nemoDetail?.ruleList.isNullOrEmpty()) {
                CreateAssistManager.setAssisDataStatus(1)
            } else {
                if (currentStepData?.nemoDetail?.tipsContent?.tipsMaterials.isNullOrEmpty()) {
                    CreateAssistManager.setAssisDataStatus(2)
                } else {
                    CreateAssistManager.setAssisDataStatus(3)
                }
            }
        }

        topQuitMenu.setBcmChangeAssistVisible(View.VISIBLE)
        // A manager that already exists is reused. Its data is reset, and its visibility follows
        // the sidebar status (1 shows it), not switchScriptArea.
        if (createAssistManager != null) {
            createAssistManager!!.resetData(courseInfo)
            // The sidebar counts as open only when its status is exactly 1. Null or any other
            // value hides the window and pauses the guide.
            val sideBarIsOpen = sideBarVm?.currentStatus?.get() == 1
            if (sideBarIsOpen) {
                createAssistManager!!.visibleWindow()
                assistGuideHelper?.restart()
                topQuitMenu.setBcmChangeAssistVisible(View.VISIBLE)
            } else {
                createAssistManager!!.goneWindow()
                assistGuideHelper?.onPause()
                topQuitMenu.setBcmChangeAssistVisible(View.GONE)
            }

        } else {
            // If rootView is null, createAssistManager stays null. Nothing is then observed or
            // shown, and the next call tries to create it again.
            createAssistManager = rootView?.let {
                var assistOp = object : IAssistOperation {

                    override fun getStepKey(): StepKey? {
                        return this@CSNemoFragment.stepKey
                    }

                    override fun getRuleCheckText(): RuleCheckText? {
                        return parser?.staticCourse?.ruleCheckText
                    }

                    override fun getRuleCheckVoice(): RuleCheckText? {
                        return parser?.staticCourse?.ruleCheckVoice
                    }

                    override fun initPlugin(callback: (Boolean) -> Unit) {
                        this@CSNemoFragment.initPlugin(
                            "NemoPlugin",
                            parser?.staticCourse?.toolUrl
                        ) { result ->
                            if (result.is_success) {
                                Log.d("LunarBcmFragment", "initPlugin: success")
                                callback(true)

                            } else {
                                Log.e(
                                    "LunarBcmFragment",
                                    "initPlugin: fail ${result.error_type} | ${result.error_msg}"
                                )
                                callback(false)
                            }
                        }
                    }

                    override fun loadBcmData(callBack: (isComplete: Boolean) -> Unit) {
                        // A missing rule URL or rule list is sent as an empty string or empty
                        // list, so ServerData never gets nulls from here.
                        val ruleUrl = currentStepData?.nemoDetail?.ruleUrl ?: ""
                        val ruleList = currentStepData?.nemoDetail?.ruleList ?: arrayListOf()
                        val appVersion = SystemUtil.getAppVersionName()
                        val bcmVersion = CreativeStoreUtils.getInstance().bcmVersion

                        postMsgToPluginAsync(
                            PluginJsBridgeBaseBean(
                                "NemoPlugin", Payload(
                                    "methodCall",
                                    "initBcmData",
                                    ServerData(ruleUrl, ruleList, appVersion, bcmVersion)
                                )
                            )
                        ) {
                            Log.e("LunarBcmFragment", "loadBcmData: +${it.is_success}|+${it.error_msg}")
                            // The untyped payload is turned into LoadDataRes by round-tripping it
                            // through JSON.
                            val res = Gson().fromJson(
                                Gson().toJson(it.payload), LoadDataRes::class.java
                            )
                            // Loading is complete only when the bridge call, call_success and
                            // data_aready are all true. A null field counts as not complete.
                            callBack(
                                it.is_success && res.call_success == true && res.data_aready == true
                            )
                        }
                    }

                    //多次方法检测
                    override fun checkBlock(callBack: (data: BlockCheckResult?) -> Unit) {
                        postMsgToPluginAsync(
                            PluginJsBridgeBaseBean(
                                "NemoPlugin",
                                Payload("methodCall", "checkEntityBlocks", null)
                            )
                        ) { res ->
                            if (res.is_success) {
                                val checkResult = Gson().let {
                                    it.fromJson(
                                        it.toJson(res.payload),
                                        BlockCheckResult::class.java
                                    )
                                }
                                // Every entry gets its actor style path before the results are
                                // handled further.
                                checkResult.data?.forEach { item ->
                                    item.entityActorPath = getActorStylePath(item.entityId)
                                }
                                // 检测计数
                                if (checkResult.data?.firstOrNull()?.errorTypes.isNullOrEmpty().not()) {
                                    stepKey?.let {
                                        // The flag changes only on the last step. It is false
                                        // after a failed check and true after a passed one.
                                        if (currentStepData?.nemoDetail?.isLast() == true) partenerCheckFlag =
                                            false
                                        ReportDataHelper.addErrorNums(
                                            it
                                        )
                                    }
                                } else {
                                    stepKey?.let {
                                        if (currentStepData?.nemoDetail?.isLast() == true) partenerCheckFlag =
                                            true
                                        ReportDataHelper.addPassNums()
                                    }
                                }
                                // This is refreshed on every successful check, whichever step is
                                // current.
                                partenerParameterCorrect =
                                    NemoAssistUtil.isParameterCorrect(checkResult.data); //参数是否正确
                                var backData =
                                    NemoAssistUtil.handleCheckResData(checkResult.data)
                                // The partner result is kept only for the last step and only when
                                // stepKey is set.
                                if (stepKey != null && currentStepData?.nemoDetail?.isLast() == true) {
                                    partenerCheckResult =
                                        getCreateAssistManager()?.getCheckResWithRepeat(
                                            backData,
                                            partenerParameterCorrect
                                        )

                                }
                                // Icons are fetched after the check, and the final callback fires
                                // only once they arrive. A failed icon call still reaches
                                // getHasErrorList, with categories built from null.
                                getBlockTypeIcon(
                                    blocktypes = NemoAssistUtil.getBlockTypeArray(),
                                    callback = {
                                        var entityBlockErrorDatas = NemoAssistUtil.getHasErrorList(
                                            backData,
                                            NemoAssistUtil.getBlockTypeCategory(it)
                                        )
                                        //去除重复元素
                                        var classParts = entityBlockErrorDatas.toSet().toList()
                                        entityBlockErrorDatas.clear()
                                        entityBlockErrorDatas.addAll(classParts)

                                        callBack(
                                            BlockCheckResult(
                                                checkResult.call_success == true,
                                                entityBlockErrorDatas
                                            )
                                        )
                                    }
                                )

                            } else {
                                // On bridge failure the caller gets call_success false with null
                                // data. No counting or partner result happens in that case.
                                toastError(string(R.string.plugin_check_block_error))
                                callBack(BlockCheckResult(false, datas = null))
                                classBoardReportHelper.reportStudyPartnerCheckResult(true)
                            }
                        }
                    }

                    override fun getBlockTypeIcon(
                        blocktypes: Array<String>,
                        callback: (HashMap<String, BlockTypeIcon>?) -> Unit
                    ) {
                        postMsgToPluginAsync(
                            PluginJsBridgeBaseBean(
                                "NemoPlugin", Payload(
                                    "methodCall",
                                    "getBlockTypeIcon",
                                    BlockTypes(blocktypes)
                                )
                            )
                        ) {
                            if (it.is_success) {
                                val data = Gson().let { gson ->
                                    gson.fromJson(
                                        gson.toJson(it.payload),
                                        BlockTypeRes::class.java
                                    )
                                }
                                // The callback gets null both when the bridge fails and when
                                // call_success is not true.
                                if (data.call_success == true) callback(data.data) else callback(null)
                            } else {
                                callback(null)
                                Log.e(
                                    "LunarBcmFragment",
                                    "getBlockTypeIcon: ${it.error_msg}|${it.error_type}"
                                )
                            }
                        }
                    }

                    override fun highLightBlock(
                        hightLightBlockItem: HightLightBlockItem
                    ) {
                        postMsgToPluginAsync(
                            PluginJsBridgeBaseBean(
                                "NemoPlugin",
                                Payload(
                                    "methodCall",
                                    "hightlightBlocks",
                                    listOf(hightLightBlockItem)
                                )
                            )
                        ) {
                            Log.e("LunarBcmFragment", "highLightBlock: ${it.is_success}|+${it.error_msg}")
                            // Only a failed highlight is shown to the user. Success is only
                            // logged.
                            if (it.is_success.not()) toastError(string(R.string.plugin_high_light_error))
                        }
                    }

                    override fun removeHighLight() {
                        postMsgToPluginAsync(
                            PluginJsBridgeBaseBean(
                                "NemoPlugin", Payload(
                                    "methodCall",
                                    "cancelHightlightBlocks",
                                    null
                                )
                            )
                        ) {
                            Log.e("LunarBcmFragment", "removeHighLight: ")
                        }
                    }

                    override fun getHelp() {
                        taskTipManager?.onClickTipsView()
                    }

                    //运行创意编程
                    override fun runWork() {
                        runOrStop()
                    }
                }
                // This must run while the fragment is attached, because a null activity makes the
                // cast throw.
                CreateAssistManager(it, activity as Activity, courseInfo, assistOp)
            }

            if (createAssistManager != null) {
                // This is registered only on the creating path, so the fragment lifecycle gets one
                // observer per manager.
                lifecycle.addObserver(createAssistManager!!)
                createAssistManager!!.showAssistView()
                // The toggle label tracks assistVisible for as long as the fragment is active. A
                // true value shows the close text, and false shows the open text.
                createAssistManager!!.assistVisible.observe(this@CSNemoFragment) {
                    topQuitMenu.setBcmChangeAssistTest(if (it) string(R.string.bcm_close_assist) else string(R.string.bcm_open_assist))
                }

                // On first creation only, the initial visibility comes from switchScriptArea == 1.
                // Later calls use the sidebar status instead.
                if (currentStepData?.nemoDetail?.switchScriptArea == 1) {
                    createAssistManager!!.visibleWindow()
                    assistGuideHelper?.restart()
                    topQuitMenu.setBcmChangeAssistVisible(View.VISIBLE)
                } else {
                    createAssistManager!!.goneWindow()
                    assistGuideHelper?.onPause()
                    topQuitMenu.setBcmChangeAssistVisible(View.GONE)
                }
            }
        }
    }

}
