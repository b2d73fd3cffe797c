/*
 * Runs one course step in which the learner builds a work inside an embedded code tool and then
 * saves, checks, submits or shares it. initData picks the work id to open and starts loading the
 * tool. The load callbacks record whether loading succeeded and apply the result-check rule. The
 * sidebar buttons lead into a save-then-act chain: the work is saved in the tool, then on the
 * backend, then checked against the step's rule. Depending on the result it is committed or the
 * course moves to the next step. An inactivity prompt over the complete button and an optional
 * task-tip manager are created when the step is shown or its guides finish, and are torn down when
 * the step is hidden.
 */
package com.melberix.lunar.coursemodule.step

import com.melberix.lunar.coursemodule.classBoardReportHelper
import com.melberix.lunar.coursemodule.completeLinkCallback
import com.melberix.lunar.coursemodule.courseAnchor
import com.melberix.lunar.coursemodule.reportParams
import com.melberix.lunar.coursemodule.parser
import com.melberix.lunar.coursemodule.currentStepData
import android.content.res.Configuration
import android.graphics.Rect
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import cn.melberix.ui.tasktip.CourseTipManager
import com.melberix.cmlog.CMLog
import com.melberix.lunar.bean.CppShareReqBean
import com.melberix.lunar.bean.StudyPartnerRecordReq
import com.melberix.lunar.bean.course.NormalDetailStep
import com.melberix.lunar.bean.course.WorkDetail
import com.melberix.lunar.coursemodule.CSCppController
import com.melberix.lunar.coursemodule.CourseStepHelper
import com.melberix.lunar.coursemodule.ICourseStep
import com.melberix.lunar.coursemodule.data.KnWorkIdCacheHelper
import com.melberix.lunar.coursemodule.utils.CMButtonType
import com.melberix.lunar.coursemodule.utils.DefaultButtonCallback
import com.melberix.lunar.coursemodule.utils.TaskTipHelper
import com.melberix.lunar.coursemodule.utils.isTaskTipConfigured
import com.melberix.lunar.coursemodule.utils.cpp.CppToolsHelper
import com.melberix.lunar.event.AdaptNotchEvent
import com.melberix.lunar.fragment.CppToolListener
import com.melberix.lunar.fragment.TartFragment
import com.melberix.lunar.retro2.CommonService
import com.prinetia.xzz.http.RetrofitManager
import com.melberix.lunar.retro2.rxlive.RxActivity
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.ui.CppViewModel
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.LongTimeNoTouchHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunarb2c.R
import com.melberix.toolssdk.cpp.view.WoodWebView
import com.melberix.toolssdk.model.dsbridge.ToolsEvent
import com.melberix.toolssdk.model.dsbridge.cpp.CppExecuteRegExpRspData
import com.melberix.toolssdk.model.dsbridge.cpp.SaveWorkResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * 课程中使用CPP工具完成作品的步骤
 */
class CSTartFragment : TartFragment(), ICourseStep by CourseStepHelper(), CppToolListener {

	/**
	 * Lazy, so the controller is created only on the first dialog, share or resume/pause call.
	 */
	private val csController by lazy { CSCppController(this) }

	/**
	 * Invisible view laid over the complete button's area and handed to the inactivity helper;
	 * replaced on each helper rebuild and removed when the step hides.
	 */
	private var noTouchEmptyView: View? = null

	/**
	 * Non-null only while the step is in front and task tips are configured; cleared again in
	 * onStepHide.
	 */
	private var taskTipManager: CourseTipManager? = null

	private val mCommonService: CommonService by lazy { RetrofitManager.get().create(CommonService::class.java) }

	/**
	 * Supplies the tip manager with the TIPS button's on-screen rect and rebuilds the inactivity
	 * helper when the last tip finishes unlocking or a task is dismissed.
	 */
	private val taskTipHelper: TaskTipHelper = object : TaskTipHelper(this) {
		override fun getTaskTipViewRect(result: (Rect?) -> Unit) {
			CppToolsHelper.getButtonLocation(CMButtonType.TIPS) { result(it) }
		}

		override fun lastUnlockedTipCompleteUnlocking() {
			initLongTimeNoTouchHelper()
		}

		override fun onTaskDismiss(taskId: Long) {
			super.onTaskDismiss(taskId)
			initLongTimeNoTouchHelper()
		}
	}

	/**
	 * Rebuilt by initLongTimeNoTouchHelper and nulled in onStepHide, so lifecycle calls before the
	 * guides finish are no-ops.
	 */
	private var longTimeNoTouchHelper: LongTimeNoTouchHelper? = null

	/**
	 * 学伴确认提交后的回调
	 */
	private var submitEventCallback: (() -> Unit)? = null

	private var viewmodel: CppViewModel? = null

	private var firstWorkName: String? = null

	/**
	 * False from the start of each tool load until onCppLoadFinish; lets onStepShowInFront reapply
	 * the check rule only when the tool is already up.
	 */
	private var loadSuccess: Boolean = false

	/**
	 * 保存到后台失败时的作品 id
	 */
	internal var failWorkId: String? = null

	override fun initView(view: View?) {
		super.initView(view)

		// Complete is refused while the tool reports a regex check in progress, so a second tap
		// cannot start another save and check.
		setButtonCallback(object : DefaultButtonCallback() {
			override fun onExit() {
				topQuitMenu?.show()
			}

			override fun onComplete() {
				if (isStudyPartnerChecking) {
					toastError(R.string.operation_is_too_quick)
					return
				}
				clickComplete()
			}

			override fun onViewBack() {
				clickViewBack()
			}

			override fun onTips() {
				taskTipManager?.onClickTipsView()
			}

		})
	}

	override fun initData() {
		super.initData()

		viewmodel = ViewModelProvider(this).get(CppViewModel::class.java)

		// The id is resolved in order: cloud work id, then this step's work id, then the id cached
		// by materialId after an earlier commit. A value of 0 means none was found.
		var cppWorkId = 0L

		if (TextUtils.isEmpty(parser?.dynamicLink?.cloudWorkDetail?.workId)) {
			//没有云作品，取当前步的作品id
			cppWorkId = parser?.dynamicLink?.workDetail?.workId ?: 0L
		} else {
			//当前步有云作品
			cppWorkId = parser?.dynamicLink?.cloudWorkDetail?.workId?.toLong() ?: 0L
		}

		if (cppWorkId == 0L) {
			//本地查不到作品id，去缓存里面取
			cppWorkId = KnWorkIdCacheHelper.getCacheWordId(currentStepData?.cppDetail?.bcmContent?.materialId?.toInt() ?: 0).toLong()
		}

		// With no work to open, the tool gets a default name such as "Course-Link" built from the
		// course and link names.
		if (cppWorkId == 0L) {
			// 没有作品时给一个默认的作品名称
			firstWorkName = parser?.staticCourse?.courseName + "-" + parser?.staticLink?.name
		}

		// The retry action reuses loadCppTools, so a retry also resets loadSuccess and shows
		// loading again.
		setRetryCallback {
			loadCppTools()
		}
		setCppWorkInfo(cppWorkId.toString(), currentStepData?.cppDetail?.bcmContent?.bcmUrl, null)
		setCppToolListener(this)
		loadCppTools()
	}

	private fun loadCppTools() {
		// Does nothing when the fragment has no context; otherwise it marks the load as pending
		// before calling the inherited loader.
		context?.run {
			loadSuccess = false
			showLoading()
			loadCppTools(this)
		}
	}

	override fun beforeLoadWork() {
		CppToolsHelper.setCourseInfo(reportParams)
	}

	override fun onResume() {
		super.onResume()
		// A hidden fragment keeps its inactivity timer stopped; onHiddenChanged restarts it when
		// it becomes visible.
		if (!isHidden) {
			longTimeNoTouchHelper?.start()
		}
		taskTipManager?.onResume()
	}

	override fun onPause() {
		super.onPause()
		longTimeNoTouchHelper?.pause()
		taskTipManager?.onPause()
	}

	override fun handActTouchEvent(event: MotionEvent?) {
		super.handActTouchEvent(event)
		when (event?.action) {
			// Any touch-down closes a showing inactivity prompt and, while the link is unfinished,
			// restarts the timer and tells the tip manager the user acted.
			MotionEvent.ACTION_DOWN -> {
				if (longTimeNoTouchHelper?.isShow() == true) {
					longTimeNoTouchHelper?.dismiss()
				}
				courseAnchor?.run {
					if (!isLinkFinished) {
						longTimeNoTouchHelper?.start()

						taskTipManager?.onUserInteract()
					}
				}
			}
		}
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)

		// The inactivity timer runs only in landscape and is paused in portrait; other
		// orientations leave it as it is.
		if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			longTimeNoTouchHelper?.start()
		} else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			longTimeNoTouchHelper?.pause()
		}
	}

	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)

		if (hidden) {
			longTimeNoTouchHelper?.pause()
		} else {
			longTimeNoTouchHelper?.start()
		}
	}

	override fun onStepShowInFront() {
		super.onStepShowInFront()

		// Stored so it can be called again later, and also run at once here to check link
		// completion and clear the step's reported flag.
		completeLinkCallback = {
			checkCompleteLink(this)
			setStepHasReport(false)
		}

		completeLinkCallback?.invoke()
		val isTipConfigured = isTaskTipsConfigured()
		if (isTipConfigured) {
			taskTipManager = createTipManager()
		}

		// View-back is offered only when the course was not opened from homework and this is not
		// the first step.
		val shouldShowAttachButton =
				parser?.courseDetailLink?.isFromHomework != true && !isFirstStep()
		setSidebarButtons(
				hasExit = true,
				hasComplete = true,
				hasViewBack = shouldShowAttachButton,
				hasTips = isTipConfigured
		)
		csController.onResume()
		// If the tool finished loading before the step came to the front, the check rule is
		// applied now; otherwise onCppLoadFinish applies it.
		if (loadSuccess)
			stepLoadComplete()
	}

	override fun onStepHide() {
		super.onStepHide()
		// Clears the check-in-progress and guide flags, so a pending check does not block Complete
		// when the step is shown again.
		isStudyPartnerChecking = false
		isShowGuideView = false
		csController.onPause()
		taskTipManager?.onStepHide()
		taskTipManager = null
		longTimeNoTouchHelper?.pause()
		longTimeNoTouchHelper = null
		removeView(noTouchEmptyView)
	}

	override fun reload(step: NormalDetailStep?) {
		super.reload(step)
	}

	private fun stepLoadComplete() {
		// 设置运行结果校验规则
		CppToolsHelper.setRegExpRule(currentStepData?.cppDetail?.cppRule)
	}

	private fun checkCppResult(isSubmit: Boolean, function: (Boolean) -> Unit) {
		// A missing passValidate counts as "0", which turns on autocorrect for the tool's check.
		val cppRule = currentStepData?.cppDetail?.cppRule
		val passValidate = currentStepData?.cppDetail?.passValidate ?: "0"
		// No rule means no check: the callback runs with false at once.
		if (cppRule.isNullOrEmpty()) {
			// 没有运行结果校验规则，直接出题目结果组件
			function.invoke(false)
		} else {
			//向工具发起正则校验,并获取校验结果
			CppToolsHelper.checkRegexpResult(
					autocorrect = passValidate == "0",
					manual = isSubmit
			) { it ->
				//检查是否是最后一个步骤
				reportCrmIfIsLastTartStep(it)

				// Here a result with null totalMatchResult is reported as a pass (null -> true),
				// while a null result is reported as a fail with the empty flag set.
				classBoardReportHelper.reportStudyPartnerCheckResult(
						if (it == null) false else it.totalMatchResult ?: true,
						it?.isMatchError,
						it == null
				)
				// Branch order matters: a match error fails even if totalMatchResult is true.
				// Example: {isMatchError=true, totalMatchResult=true} -> false. When nothing
				// decides the outcome, completion waits for the study partner's confirm event,
				// which later invokes the callback with false. The callers in this class ignore
				// the Boolean, so it only decides when they continue.
				when {
					it == null -> function.invoke(false)
					it.isMatchError == true -> function.invoke(false)
					it.totalMatchResult == true -> function.invoke(true)
					it.isEmptyRegExp == true -> function.invoke(false)
					else -> {
						// 等待学伴确认提交
						submitEventCallback = {
							function.invoke(false)
						}
					}
				}
			}
		}
	}

	/**
	 * The CRM record is sent only for the step whose cppDetail.isLast is true; a missing flag
	 * counts as false.
	 */
	private fun reportCrmIfIsLastTartStep(it: CppExecuteRegExpRspData?) {
		//判断是否是最后的棋盘步骤
		val currentCourseConfig = currentStepData?.cppDetail?.isLast ?: false

		if (currentCourseConfig) {
			reportCRM(it)
		}
	}

	private fun reportCRM(it: CppExecuteRegExpRspData?) {
		// classContent holds the single matchResult (empty string when null), or is null when
		// there is no result.
		viewmodel?.reportCRM(
				StudyPartnerRecordReq(
						courseId = parser?.courseItem?.courseId,
						totalResult = if (it == null) false else it.totalMatchResult ?: true,
						classContent = it?.let { mutableListOf<String>().apply { add(it.matchResult ?: "") } },
						callLabel = null,
						teachPlanId = parser?.staticLink?.id,
						stepId = currentStepData?.id,
						termId = parser?.courseItem?.termId,
						isParamError = it?.isMatchError,
						isEmptyRegExp = it == null
				)
		)
	}

	internal fun clickComplete() {
		//点击了完成步骤按钮，保存作品前先停止舞台运行
		CppToolsHelper.runStage(isRun = false)

		// isGuideWork == 1 decides whether completing leads to the commit flow or straight to the
		// next step.
		val needCommitWork = currentStepData?.cppDetail?.isGuideWork == 1

		//先保存作品
		saveWork(withLoading = true, tips = getString(R.string.main_saving), function = { it ->
			it?.run {
				// On save success the rule check runs, then completion; run returns non-null here,
				// so the elvis lambda fires only when the save result is null.
				checkCppResult(true) {
					completeCppWork(work_id?.toLongOrNull() ?: 0L, needCommitWork)
				}
			} ?: {
				//保存失败，弹框是否继续学习或者重试
				val content = if (needCommitWork) {
					if (isSupportEngineerCourse()) {
						"程序提交失败，重新提交吗？"
					} else {
						"作品提交失败，重新提交吗？"
					}
				} else {
					if (isSupportEngineerCourse()) {
						"程序保存失败，重新保存吗？"
					} else {
						"作品保存失败，重新保存吗？"
					}
				}
				// The left button skips the failed save and still unlocks and advances; the right
				// button restarts the whole completion chain.
				csController.showCommonDialog(
						contentStr = content,
						leftBtnStr = "继续学习",
						leftClickListener = {
							reportStepUnlock(this)
							next()
						},
						rightBtnStr = if (needCommitWork) "重新提交" else "重新保存",
						rightClickListener = {
							clickComplete()
						}
				)
			}()
		})
	}

	internal fun clickViewBack() {
		// Either choice in the failure dialog ends in goViewBack except retry, which repeats the
		// save.
		saveWork(withLoading = true, tips = getString(R.string.main_saving), function = { it ->
			it?.apply {
				goViewBack()
			} ?: csController.showCommonDialog(
					contentStr = if (isSupportEngineerCourse()) {
						"程序保存失败，重新保存吗？"
					} else {
						"作品保存失败，重新保存吗？"
					},
					leftBtnStr = "继续学习",
					leftClickListener = {
						goViewBack()
					},
					rightBtnStr = "重新保存",
					rightClickListener = {
						clickViewBack()
					}
			)
		})
	}

	override fun clickQuit() {
		// Leaving the class always happens on success or through the left button; only the right
		// button retries the save.
		saveWork(withLoading = true, tips = if (isSupportEngineerCourse()) "正在保存程序并退出课堂" else "正在保存作品并退出课堂", function = { it ->
			it?.apply {
				toastSuccess(if (isSupportEngineerCourse()) R.string.bcm_save_success2 else R.string.bcm_save_success)
				finishLink()
			} ?: csController.showCommonDialog(
					contentStr = if (isSupportEngineerCourse()) {
						"程序保存失败，继续退出课堂吗？"
					} else {
						"作品保存失败，继续退出课堂吗？"
					},
					leftBtnStr = "退出课堂",
					leftClickListener = {
						finishLink()
					},
					rightBtnStr = "重新保存",
					rightClickListener = {
						clickQuit()
					}
			)
		})
	}

	override fun clickSubmit() {
		//点击了提交作品按钮，保存作品前先停止舞台运行
		CppToolsHelper.runStage(isRun = false)

		//先保存作品
		saveWork(withLoading = true, tips = getString(R.string.main_saving), function = { it ->
			it?.apply {
				// Submit checks with manual=false, then opens the commit or resubmit flow without
				// the reminder dialog.
				checkCppResult(false) {
					checkCommitStatus(work_id?.toLongOrNull() ?: 0L)
				}
			} ?: csController.showCommonDialog(
					contentStr = if (isSupportEngineerCourse()) {
						"程序提交失败，重新提交吗？"
					} else {
						"作品提交失败，重新提交吗？"
					},
					leftBtnStr = "继续学习",
					leftClickListener = {
						reportStepUnlock(this)
						next()
					},
					rightBtnStr = "重新提交",
					rightClickListener = {
						clickSubmit()
					}
			)
		})
	}

	override fun clickRedo() {
		//点击了重做按钮，确认后重置作品
		csController.checkSureRedo {
			// The loading indicator is hidden in the reset callback, after the tool has reloaded
			// the step's original work URL.
			showLoading()
			resetCppWork(currentStepData?.cppDetail?.bcmContent?.bcmUrl) {
				hideLoading()
			}
		}
	}

	override fun clickShare() {
		//先保存作品，再生成分享
		shareWork(withLoading = true, tips = getString(R.string.main_saving), function = { it ->

			putShareWork(kotlin.runCatching { it?.work_id?.toLong() ?: 0L }.getOrDefault(0L))

			it?.apply {
				//出分享弹框UI
				csController.showShare(it)
			} ?: toastError("生成分享链接失败，请重试~")
		})
	}

	/**
	 * CPP加载完成
	 */
	override fun onCppLoadFinish(view: WoodWebView?) {
		// Course info is sent on success as well as failure.
		CppToolsHelper.setCourseInfo(reportParams)
		hideLoading()
		loadResourceSuccess()
		loadSuccess = true
		stepLoadComplete()
	}

	/**
	 * CPP加载失败
	 *
	 * @param errorCode int 错误码
	 * @param errorMsg String 错误信息
	 */
	override fun onCppLoadFailed(errorCode: Int, errorMsg: String) {
		CppToolsHelper.setCourseInfo(reportParams)
		hideLoading()
		loadResourceFail()
	}

	/**
	 * CPP 事件处理
	 *
	 * @param event ToolsEvent
	 */
	override fun onCppSessionEvent(event: ToolsEvent) {
		// Only these three tool events are handled; all others are ignored.
		when (event.name) {
			"EXECUTE_REGEXP_STATUS" -> {
				// Any status other than "begin", including a missing one, clears the flag and
				// unblocks Complete.
				isStudyPartnerChecking = event.value?.get("status") == "begin"
			}
			"EXECUTE_REGEXP_RESULT" -> {
				// Unlike checkCppResult, a missing totalMatchResult is reported here as a fail,
				// since it is compared with true.
				classBoardReportHelper.reportStudyPartnerCheckResult(
						event.value?.get("totalMatchResult") == true,
						event.value?.get("isMatchError") as? Boolean,
						false
				)
			}
			"XUE_BAN_SUBMIT_CONFIRM" -> {
				// Cleared after one call, so a repeated confirm event cannot advance the step
				// twice.
				submitEventCallback?.invoke()
				submitEventCallback = null
			}
		}
	}

	/**
	 * Two-stage save: the tool saves first and only a non-null result is sent to the backend.
	 * Loading is hidden on both paths, and the callback gets null if either stage fails.
	 */
	internal fun saveWork(withLoading: Boolean = true, tips: String = getString(R.string.main_saving), function: ((result: SaveWorkResult?) -> Unit)? = null) {
		if (withLoading) {
			showLoading(loadText = tips)
		}
		// firstWorkName is non-null only when initData found no existing work id.
		saveCppToolWork(firstWorkName) { result ->
			if (result != null) {
				saveToBackend(result, withLoading) { saved ->
					function?.invoke(saved)
				}
			} else {
				if (withLoading) {
					hideLoading()
				}
				function?.invoke(null)
			}
		}
	}

	/**
	 * 保存当前作品到后台
	 */
	internal fun saveToBackend(result: SaveWorkResult, withLoading: Boolean, function: ((result: SaveWorkResult?) -> Unit)) = viewmodel?.saveCppWork(workId = result.work_id.toString(), termId = parser?.courseItem?.termId.toString(), courseId = parser?.courseItem?.courseId.toString(), linkId = parser?.staticLink?.id.toString(), stepId = currentStepData?.id
			?: "", continueCallback = { success ->
		if (withLoading) {
			hideLoading()
		}
		function.invoke(if (success) result else null)
	})

	/**
	 * Unlike saveWork, no backend save is made; the tool's share result goes straight to the
	 * callback.
	 */
	private fun shareWork(withLoading: Boolean = true, tips: String = getString(R.string.main_saving), function: ((result: SaveWorkResult?) -> Unit)? = null) {
		if (withLoading) {
			showLoading(loadText = tips)
		}
		shareCppToolWork(firstWorkName) { result ->
			if (withLoading) {
				hideLoading()
			}
			function?.invoke(result)
		}
	}

	internal fun goViewBack() {
		// The stage is stopped before the look-back view opens.
		CppToolsHelper.runStage(false)
		lookBack()
	}

	internal fun completeCppWork(workId: Long, checkCommit: Boolean) {
		if (checkCommit) {
			//需要提交作品，弹到提交作品
			checkCommitStatus(workId, true)
		} else {
			//不需要提交作品，直接进入下一步
			reportStepUnlock(this)
			next()
		}
	}

	internal fun checkCommitStatus(workId: Long, tip: Boolean = false) {
		val workDetail = parser?.dynamicLink?.workDetail
		// A null workDetail or the state NOT_COMMIT counts as a first commit. Any other state asks
		// for confirmation, because the commit replaces the earlier one.
		if (workDetail == null || workDetail.workState == "NOT_COMMIT") {
			// With tip the learner can postpone the commit and move on; without it the commit
			// starts at once.
			if (tip) csController.showCommonDialog(
					contentStr = if (isSupportEngineerCourse()) {
						"完成程序后，记得尽快提交程序哦~"
					} else {
						"完成作品后，记得尽快提交作品哦~"
					},
					leftBtnStr = "以后再说",
					leftClickListener = {
						reportStepUnlock(this)
						next()
					},
					rightBtnStr = if (isSupportEngineerCourse()) {
						"提交程序"
					} else {
						"提交作品"
					},
					rightClickListener = {
						commitCppWork(workId)
					}
			) else commitCppWork(workId)
		} else {
			// 重新提交程序弹窗
			csController.showCommonDialog(
					title = if (isSupportEngineerCourse()) {
						"重新提交程序吗？"
					} else {
						"重新提交作品吗？"
					},
					contentStr = if (isSupportEngineerCourse()) {
						"提交后将会替换上一份已提交的程序"
					} else {
						"提交后将会替换上一份已提交的作品"
					},
					leftBtnStr = "以后再说",
					leftClickListener = {
						reportStepUnlock(this)
						next()
					},
					rightBtnStr = "重新提交",
					rightClickListener = {
						commitCppWork(workId)
					}
			)
		}
	}

	internal fun commitCppWork(workId: Long) {
		showLoading()
		// Empty strings stand in for a missing step id; the other ids are passed through toString.
		viewmodel?.commitCppWork(workId.toString(), parser?.courseItem?.termId.toString(), parser?.courseItem?.courseId.toString(), parser?.staticLink?.id.toString(), currentStepData?.id ?: "") { it ->
			CMLog.createCustomLog().add("TartStep", "基础数据: ${GsonUtil.parseGson(reportParams)}\n workId:$workId")
					.commitLog("提交作品")
			hideLoading()
			if (it) {
				//提交作品成功后要记录下作品的id，以后每次进来先获取这个作品，用这个作品打开程序，而不是创建新的
				KnWorkIdCacheHelper.putCacheData(currentStepData?.cppDetail?.bcmContent?.materialId?.toInt()
						?: 0, workId)
				val isShared = parser?.dynamicLink?.workDetail?.isShared ?: false
				// A work that is not yet shared is signed as a template share.
				if (!isShared) {
					putShareWork(workId, true)
				}
				//修改本地作品数据为提交状态,防止再次进入时再弹提交作品的框
				updateCommitData(workId)
				toastSuccess(if (isSupportEngineerCourse()) R.string.bcm_submit_success2 else R.string.bcm_submit_success)
				reportStepUnlock(this)
				next()
			} else {
				csController.showCommonDialog(
						contentStr = if (isSupportEngineerCourse()) {
							"程序提交失败，重新提交吗？"
						} else {
							"作品提交失败，重新提交吗？"
						},
						leftBtnStr = "继续学习",
						leftClickListener = {
							reportStepUnlock(this)
							next()
						},
						rightBtnStr = "重新提交",
						rightClickListener = {
							commitCppWork(workId)
						}
				)
			}
		}
	}

	private fun updateCommitData(workId: Long) {
		val workDetail = parser?.dynamicLink?.workDetail
		// Creates a WorkDetail when none exists, so the state check finds a committed work.
		if (workDetail == null) {
			//将作品添加进去，有了这个workDetail对象，下次进来，就不会弹提交提示框
			val dynamicLink = parser?.dynamicLink
			val detail = WorkDetail()
			detail.workId = workId
			detail.workState = "NOT_REVIEW"
			dynamicLink?.workDetail = detail
		} else {
			workDetail.workId = workId
			workDetail.workState = "NOT_REVIEW"
		}
	}

	/**
	 * Common exit for every path that advances: it stops the stage, marks the step's cppDetail
	 * completed and moves on. It also stops and closes the inactivity prompt and tells the tip
	 * manager the step is gone.
	 */
	internal fun next() {
		CppToolsHelper.runStage(isRun = false)

		currentStepData?.cppDetail?.completed = true
		goNextStep("None")

		longTimeNoTouchHelper?.pause()
		longTimeNoTouchHelper?.dismiss()
		taskTipManager?.onStepHide()
	}

	private fun isTaskTipsConfigured(): Boolean {
		return currentStepData?.run { this.isTaskTipConfigured() } ?: false
	}

	private fun createTipManager(): CourseTipManager {
		// Task and tips are serialized with GsonUtil before being passed to the manager.
		val task = currentStepData?.cppDetail?.taskV2
		val tips = currentStepData?.cppDetail?.tipsV2List
		return CourseTipManager(
				context,
				taskTipHelper,
				GsonUtil.parseGson(task),
				GsonUtil.parseGson(tips)
		)
	}

	private fun initLongTimeNoTouchHelper() {
		// The old helper is paused at once, but the new one is built only when the tool reports
		// the COMPLETE button's rect, so the swap happens asynchronously.
		longTimeNoTouchHelper?.pause()
		CppToolsHelper.getButtonLocation(CMButtonType.COMPLETE) {
			removeView(noTouchEmptyView)
			noTouchEmptyView = addLongTimeNoTouchView(binding?.cppRoot, it)
			longTimeNoTouchHelper = LongTimeNoTouchHelper(
					noTouchEmptyView,
					this@CSTartFragment,
					reportParams,
					courseAnchor?.isLinkFinished ?: false,
					currentStepData,
					parser?.courseDetailLink,
					taskTipHelper.shouldShowTaskPopup()
			).apply {
				init()
				start()
			}
		}
	}

	private fun addLongTimeNoTouchView(root: ViewGroup?, rect: Rect): View {
		// On tablets the rect widens by dp_5 on each side, e.g. left 100, right 200 with a shift
		// of 10 becomes 90..210, width 120. The passed Rect is modified in place.
		val shift = if (ScreenUtils.isPad(root?.context)) dimen(cn.melberix.cv.imview.R.dimen.dp_5) else 0
		rect.left -= shift
		rect.right += shift

		// The view is placed by absolute x/y at the button's position and sized to the rect, then
		// added to root when root is non-null.
		return View(context).apply {
			x = rect.left.toFloat()
			y = rect.top.toFloat()
			layoutParams = ViewGroup.LayoutParams(rect.width(), rect.height())
		}.also { root?.addView(it) }
	}

	private fun removeView(view: View?) {
		val parent = view?.parent
		// Only a view that is attached to a ViewGroup is removed; a null or detached view is
		// ignored.
		if (parent is ViewGroup) {
			view?.let { parent.removeView(it) }
		}
	}

	private fun putShareWork(workId: Long?, template: Boolean = false) {
		// When the context is an RxActivity the request is bound to its lifecycle. The observer
		// does nothing with any callback.
		var observable = mCommonService.signCppHomework(CppShareReqBean(workId, template))
				.compose(ThreadScheduler.compose())
		val activity = context
		if (activity is RxActivity) {
			observable = observable.compose(activity.bindRxLifeCycle())
		}
		observable.subscribe(object : Observer<Any> {
			override fun onSubscribe(d: Disposable) {
			}

			override fun onNext(t: Any) {
			}

			override fun onError(e: Throwable) {
			}

			override fun onComplete() {
			}
		})
	}

	override fun isNeedQuitBtn(): Boolean = false

	/**
	 * 棋盘所有引导都关闭了后调用
	 */
	override fun onAllGuidesFinished() {
		// The inactivity prompt and the task tips start only after every guide on the board has
		// closed.
		initLongTimeNoTouchHelper()
		if (isTaskTipsConfigured()) {
			taskTipManager?.onTaskTipReady()
		}
	}

	/**
	 * 适配刘海屏
	 */
	override fun adaptNotch() {
		EventBus.getDefault().post(AdaptNotchEvent(false))
	}

	override fun isLocalCpp(): Boolean = false

	/**
	 * Next and previous buttons are handled by this step itself.
	 */
	override fun handNextBtnSelf(): Boolean = true

	override fun handPreBtnSelf(): Boolean = true

	override fun onDestroyView() {
		super.onDestroyView()
	}

}
