/*
 * Shows one package term as an expandable list of chapter titles and course rows, with a progress
 * header and an optional download shield. onViewCreated reads the arguments and builds the views,
 * then either fetches the calendar through obtainData or, when shielded, shows the shield and
 * skips the fetch. A successful response goes through handleChapter into mDatas and the
 * CpSectionAdapter. Event-bus handlers patch the loaded rows and the header in place. The
 * activity-scoped CurriculumViewModule supplies the layout mode, download config, last-studied
 * course and a scroll-once flag, and row clicks lead to toasts, restriction routes or one of two
 * detail screens.
 */
package com.melberix.lunar.fragment

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.melberix.cmlog.CMLog
import com.melberix.lunarb2c.R
import com.melberix.lunar.router
import com.melberix.lunar.activity.CurriculumActivity
import com.melberix.lunar.activity.CurriculumViewModule
import com.melberix.lunar.activity.course.CourseDetailActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.adapter.CpSectionAdapter
import com.melberix.lunar.adapter.SectionContentProvider
import com.melberix.lunar.bean.Chapter
import com.melberix.lunar.bean.Course
import com.melberix.lunar.bean.CourseCalendar
import com.melberix.lunar.bean.DownloadConfig
import com.melberix.lunar.bean.SectionContent
import com.melberix.lunar.bean.SectionTitle
import com.melberix.lunar.bean.ShowErrorPageEvent
import com.melberix.lunar.bean.UpdatePackageProgress
import com.melberix.lunar.bean.UpdateStarEvent
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.event.UpdateCurriculumBeforeTime
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.DateUtil
import com.melberix.lunar.util.GsonUtil
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.util.phoneDetection
import com.melberix.lunar.util.sensors.SensorsTimerReport
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.LoadView2
import com.melberix.lunar.view.WrapLinearLayoutmanager
import com.melberix.shapeableui.shape.CvShapeTextView
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

class CurriculumFragment : BaseFragment2(), SectionContentProvider.OnContentClickListener {
	private var mPackageName: String = ""
	internal var mPackageId: Long = 0
	internal var mTermId: Long = 0
	/**
	 * Flat list of the chapter titles, with the course rows as their children, from the last
	 * successful load. It stays null until then, so onResume refetches only after a first load and
	 * does not repeat the fetch started in onViewCreated.
	 */
	private var mDatas: List<BaseExpandNode>? = null

	/**
	 * Start timestamp on the SystemClock.elapsedRealtime scale for the click-timing report; 0
	 * means no report is pending.
	 */
	private var beforeTime = 0L

	internal var cp: ProgressBar? = null
	internal var cpText: TextView? = null
	private var headerView: View? = null

	private var mContext: Context? = null
	private var listAdapter: CpSectionAdapter? = null

	/**
	 * Set in onAttach by casting the context, so any other host activity throws there.
	 */
	private var activity: CurriculumActivity? = null
	/**
	 * Shared with the activity and its other fragments because the ViewModel is scoped to
	 * requireActivity().
	 */
	private val viewModule: CurriculumViewModule by lazy {
		ViewModelProvider(requireActivity()).get(CurriculumViewModule::class.java)
	}

	override fun contentViewId(): Int = R.layout.c_fragment_curriculum

	private var downloadConfig: DownloadConfig? = null

	private var needShield = false

	private var guideMethod: String? = null
	override fun initData() {
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// 初始化下载配置
		downloadConfig = activity?.let {
			ViewModelProvider(it).get(CurriculumViewModule::class.java).downloadConfig
		}

		// 获取引导方式
		guideMethod = arguments?.getString("guide_Method")
		val downloadAppList = downloadConfig?.downloadAppList
		// 获取是否需要遮罩
		val needShield = arguments?.getBoolean("need_shield", false) == true && downloadAppList != null && downloadAppList.isNotEmpty()
		this.needShield = needShield
		initView()
		initListener()

		if (!needShield) {
			obtainData()
		}else {
			// While shielded no request is made, so the page-level error state is cleared here.
			EventBus.getDefault().post(ShowErrorPageEvent(false))
		}
	}

	@Subscribe
	fun onEventArrived(time: UpdateCurriculumBeforeTime?) {
		// Another fragment or a click here can post this event; posting 0 disables the pending
		// timing report.
		time?.let { beforeTime = it.newBeforeTime }
	}

	@Subscribe
	fun onEventArrived(event: UpdateStarEvent?) {
		if (event == null) return
		// Star updates for other packages are ignored.
		if(mPackageId != event.packageId) return
		val data = listAdapter?.data ?: return
		var index = 0
		var sectionContent: SectionContent? = null
		for ((i, any) in data.withIndex()) {
			if (any is SectionContent && any.termId == event.termId && any.courseId == event.courseId
					&& any.countStars < event.stars) {
				any.countStars = event.stars
				sectionContent = any
				index = i
				break
			}
		}

		// The return leaves onEventArrived when nothing matched. Otherwise setData replaces the
		// item at its position so that one row is rebound.
		listAdapter?.run { if (null == sectionContent) return else setData(index, sectionContent) }
	}

	@Subscribe
	fun onEventArrived(progress: UpdatePackageProgress?) {
		if (progress == null) return
		if (mPackageId != progress.packageId) return
		(cpText?.text != getString(R.string.course_progress_error)).takeIf { it } ?: return
		val str = cpText?.text.toString().takeIf { it.isNotEmpty() } ?: return
		// The header text must split into exactly two parts on "/". For example "3/10" becomes
		// ["3","10"], so first is 4 and last is 10, and the bar becomes max 10, progress 4.
		val split = str.split("/").takeIf { it.size == 2 } ?: return
		val first = split[0].toInt() + 1
		val last = split[1].toInt()
		cpText?.text = getString(R.string.course_progress_template, first, last)
		cp?.max = last
		cp?.progress = first
	}

	private fun initView() {
		mContext = context
		// The timing baseline starts from the argument and is later replaced by
		// UpdateCurriculumBeforeTime events.
		beforeTime = arguments?.getLong("before_time") ?: 0L
		headerView = view?.findViewById(R.id.header)
		cp = headerView?.findViewById(R.id.cp)
		cpText = headerView?.findViewById(R.id.cpText)

		// 设置蒙层展示
		if (needShield) {

			view?.findViewById<View>(R.id.shield)?.let { shieldView ->
				// 查询下载配置
				val downloadAppList = downloadConfig?.downloadAppList
				if (downloadAppList != null && downloadAppList.isNotEmpty()) {
					// 查询当前使用的数据配置
					val currentDownloadApp = downloadAppList.firstOrNull {
						it.guideMethod == guideMethod
					} ?: downloadAppList.first()
					shieldView.visibility = View.VISIBLE

					shieldView.findViewById<CvShapeTextView>(R.id.tv_download)?.apply {
						text = currentDownloadApp?.buttonText
						setOnClickListener {
							router(this@CurriculumFragment.context, currentDownloadApp?.router)
						}
					}

					shieldView.findViewById<TextView>(R.id.tv_description)?.text =
						currentDownloadApp?.text
					shieldView.findViewById<TextView>(R.id.tv_title)?.text =
						currentDownloadApp?.title
					shieldView.findViewById<TextView>(R.id.tv_content)?.text =
						currentDownloadApp?.content
				}

			}
		}

		resetSectionAdapter()
	}

	/**
	 * Builds a new adapter for the current layout mode, defaulting to true while the LiveData has
	 * no value, and attaches it to the list. The old adapter's data is not carried over, so
	 * callers must set the list again.
	 */
	fun resetSectionAdapter() {
		val value = viewModule.isTextModule.value
		listAdapter = CpSectionAdapter(this, value ?:true)

		val adapter = listAdapter
		// Stable ids combined with disabled change animations keep a single-row setData update
		// from flickering.
		adapter?.setHasStableIds(true)
		requireView().findViewById<RecyclerView>(R.id.cpContent).run {
			setHasFixedSize(true)
			isNestedScrollingEnabled = false
			layoutManager = WrapLinearLayoutmanager(context, RecyclerView.VERTICAL, false)
			setAdapter(adapter)
			(itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
		}
	}

	/**
	 * Last layout mode applied to the adapter. LiveData delivers its current value on observe, and
	 * comparing against this field keeps that first delivery from rebuilding the adapter.
	 */
	private var lastTextModule = true
	private fun initListener() {
		val value = viewModule.isTextModule.value
		lastTextModule = value ?: true
		viewModule.isTextModule.observe(
			viewLifecycleOwner
		) {
			// 布局发生变化需要全部刷新，重设adapter
			if(it != lastTextModule) {
				lastTextModule = it
				resetSectionAdapter()
				// The new adapter starts empty, so the cached rows are set on it again.
				listAdapter?.setList(mDatas)
			}

		}
		// The retry button in the load view repeats the whole request.
		requireView().findViewById<FontTextView>(R.id.ftv_action).click { obtainData() }
	}

	private var mSelectedIndex = -1
	private fun obtainData() {
		context?.run {
			// Offline, the request is skipped and only the load view's error is shown; no
			// page-level event is posted.
			val connect = NetworkHelper.isConnect(this)
			if (!connect) {
                requireView().findViewById<LoadView2>(R.id.cpLoadView).showError()
				return
			}
			// Ids are read from the arguments on every call, so the event handlers compare against
			// these values.
			mPackageId = arguments?.getLong("packagedId") ?: 0L
			mTermId = arguments?.getLong("termId") ?: 0L
			mPackageName = arguments?.getString("packagedName").toString()
			// Only the page at index 0 posts ShowErrorPageEvent, so the host's page-level error
			// reflects the first page alone.
			val currentIndex = arguments?.getInt("current_index") ?: 0
			val service = RetrofitManager.get().create(CommonService::class.java)
			service.obtainCourseCalendar(mPackageId, mTermId)
				.compose(ThreadScheduler.compose())
				.compose(bindRxLifeCycle())
				.subscribe(object : CommonSubcriber<CourseCalendar?>() {
					override fun onSuccess(calendar: CourseCalendar?) {
						SensorsTimerReport.trackNetLoadFinish("all_course_list")
						calendar ?: return
						// An empty chapter list counts as an error. On the first page it is logged
						// and raised page-wide; on later pages it is shown in this fragment's load
						// view only.
						if (calendar.chapters.isNullOrEmpty()) {
							if (currentIndex == 0){
								// 第一页返回空数据
								CMLog.createCustomLog()
									.addIndex("result", GsonUtil.parseGson(calendar))
									.addIndex("msg", "第一个课表数据为空~")
									.commitLogAndException("课表", "课表页面出错~")
								EventBus.getDefault().post(ShowErrorPageEvent(true))
							}else{
								// 后面的返回空数据
								requireView().findViewById<LoadView2>(R.id.cpLoadView).showError()
							}
							return
						}

						if (currentIndex == 0){
							EventBus.getDefault().post(ShowErrorPageEvent(false))
						}
						requireView().findViewById<LoadView2>(R.id.cpLoadView).hide()
						cp?.max = calendar.totalCourses
						cp?.progress = calendar.countHaveBeenStudying
						// A negative studied count or a total of 0 or less shows the error text.
						// The bar is still set from the raw values just above.
						if (calendar.countHaveBeenStudying < 0 || calendar.totalCourses <= 0) {
							cpText?.text = getString(R.string.course_progress_error)
						} else {
							cpText?.text = String.format(
								getString(R.string.course_progress_template),
								calendar.countHaveBeenStudying,
								calendar.totalCourses
							)
						}
						handleChapter(calendar.chapters)
						SensorsTimerReport.trackPageLoadFinish("all_course_list")
					}

					// Business failures follow the same path as network errors.
					override fun onFailure(code: String, errorMsg: String) {
						onNetError(code, errorMsg)
					}

					override fun onNetError(code: String, errorMsg: String) {
						SensorsTimerReport.trackNetLoadFinish("all_course_list")
						// A 429 response shows a retry view and no page-level error, and is not
						// logged. Only the first page drives the page-level error state.
						if (TextUtils.equals(code, "429")) {
							if (currentIndex == 0) EventBus.getDefault().post(ShowErrorPageEvent(false))
							requireView().findViewById<LoadView2>(R.id.cpLoadView).showRetry()
						} else {
							CMLog.createCustomLog()
								.addIndex("code", code)
								.addIndex("errorMsg", errorMsg)
								.addIndex("mPackageId", mPackageId.toString())
								.addIndex("mTermId", mTermId.toString())
								.addIndex("msg", "课表详情页调用失败")
								.commitLogAndException("课表", "课表页面出错~")

							if (currentIndex == 0) EventBus.getDefault().post(ShowErrorPageEvent(true))
							requireView().findViewById<LoadView2>(R.id.cpLoadView).showError()
						}
						SensorsTimerReport.trackPageLoadFinish("all_course_list")
					}
				})
		}
	}


	/**
	 * Builds mDatas from the chapters and hands it to the adapter. index counts flat positions
	 * with titles included. For two courses in chapter A and one in chapter B, A's title is 0, its
	 * courses are 1 and 2, B's title is 3 and its course is 4; handLastStudyData receives these
	 * positions.
	 */
	internal fun handleChapter(data: List<Chapter>?) {
		data?.run {
			// The previous list is kept so that collapse states can be copied across a reload.
			val tempDatas = mDatas
			// 列表位置包含章节标题
			var index = -1
			mDatas = data.mapIndexed { i, chapter ->
				index++
				val title = SectionTitle(chapter.chapterName)
				// Chapters start expanded only when unlocked.
				title.isExpanded = chapter.wasUnlock
				title.setChildren(chapter.courses.mapIndexed { int, course ->
					index++
					handLastStudyData(index, course)
					SectionContent(
						course.countStars,
						course.totalStars,
						course.courseId,
						mTermId,
						course.courseName,
						course.unlockTime,
						course.wasUnlock,
						course.bcmWorkState,
						int == chapter.courses.size - 1,
						course.classStartTime,
						course.currentTime,
						course.coursePreviewUrl,
						packageName =  course.packageName,
						photoWorkState = course.photoWorkState,
						videoWorkState = course.videoWorkState,
						homeworkState = course.homeworkState,
						now = course.now,
						bcmWorkClick = course.bcmWorkClick,
						homeworkClick = course.homeworkClick,
						videoWorkClick = course.videoWorkClick,
						editorType = course.editorType,
						lessonType = course.lessonType,
						classType = course.classType,
						restrictFlag = course.restrictFlag,
						restrictGuideRoute = course.restrictGuideRoute,
						isUnlockTimeAfterHalfYear = course.isUnlockTimeAfterHalfYear,
						systemUnsupported = course.systemUnsupported,
						unsupportedSystemTitle = course.unsupportedSystemTitle,
						unsupportedSystemCurrentSystem = course.unsupportedSystemCurrentSystem,
						unsupportedSystemMessage = course.unsupportedSystemMessage,
						addTeacherTitle = course.addTeacherTitle,
						addTeacherButton = course.addTeacherButton,
						addTeacherImage = course.addTeacherImage,
						packageContentType = course.packageContentType ?: "0",
						newLive = course.newLive
					)
				})
				return@mapIndexed title as BaseExpandNode
			}

			// Any title that was collapsed before is collapsed again when a title with the same
			// text exists. Expanded titles keep the server's state. An exception here is
			// swallowed, and the list may then be left unset.
			runCatching {
				val filterIsInstance = tempDatas?.filterIsInstance<SectionTitle>()
				filterIsInstance?.forEach {
					if (!it.isExpanded) {
						this@CurriculumFragment.mDatas?.filterIsInstance<SectionTitle>()
							?.firstOrNull { o -> o.title == it.title }?.isExpanded = false
					}
				}
				listAdapter?.setList(mDatas)
			}
			// The delay lets the adapter lay out first. The scroll runs at most once per activity
			// because hasScrollTo lives in the shared ViewModel.
			requireView().findViewById<RecyclerView>(R.id.cpContent).postDelayed({
				runCatching {
					if(mSelectedIndex != -1 && !viewModule.hasScrollTo) {
						requireView().findViewById<RecyclerView>(R.id.cpContent).scrollToPosition(mSelectedIndex)
						viewModule.hasScrollTo = true
					}
				}
			}, 100)
		}
	}

	/**
	 * Records the flat position of the last-studied course in this package and term. If several
	 * rows match, the last one wins.
	 */
	private fun handLastStudyData(i: Int, course: Course) {
		viewModule.lastStudyBean?.run {
			if (packageId == mPackageId && termId == mTermId && courseId == course.courseId) {
				mSelectedIndex = i
			}
		}
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		activity = context as CurriculumActivity
	}

	/**
	 * Checks in order: connectivity, then a locked course unless newLive.status is 2, then the
	 * restriction flag, and otherwise opening the course. The timing report at the end runs for
	 * every branch except the two early returns.
	 */
	override fun onContentClick(sectionContent: SectionContent) {
		mContext?.apply {
			when {
				!NetworkHelper.isConnect(this) -> {
					toastError(R.string.net_error)
				}
				!sectionContent.wasUnlock && sectionContent.newLive?.status != 2 -> {
					val list = mutableListOf<String>()
					// newLive.status 1 shows the live-room start time. Otherwise the message is
					// built from a format string in list[0] and a time in list[1].
					if (sectionContent.newLive?.status == 1){
						toastError(getString(R.string.live_room_start_tips,DateUtil.getLiveRoomUnlockTime(sectionContent.newLive?.startTime?: 0,true)))
					}else{
						if (sectionContent.classType == 1){
							//直播课进行提示
							list.add(string(R.string.live_course_locked_tips))
							// unlockTime is multiplied by 1000 for a millisecond formatter, and is
							// passed unchanged to DateUtil.getUnlockTime.
							list.add(TimeUtil.patternFormatMill("MM月dd日-HH:mm", sectionContent.unlockTime * 1000))
						}else{
							list.add(string(R.string.course_locked_tips))
							list.add(DateUtil.getUnlockTime(sectionContent.unlockTime, true, isUnlockTimeAfterHalfYear = sectionContent.isUnlockTimeAfterHalfYear))
						}
	                    if (sectionContent.isUnlockTimeAfterHalfYear == true){
	                        toastError("课程暂未解锁哦～")
	                    } else {
							toastError(String.format(Locale.CHINESE, list[0], list[1]))
						}
					}
				}
                sectionContent.restrictFlag == true -> {
                    //是否有课程限制
                    router(context, sectionContent.restrictGuideRoute, null)
                    // Returning here skips the click-timing report below.
                    return
                }
				else -> {
					val courseDownloadRelativeBean = CourseDownloadRelativeBean(
						courseId = sectionContent.courseId,
						termId = mTermId,
						packageId = mPackageId,
						courseName = sectionContent.courseName,
						packageName = mPackageName,
						lessonType = sectionContent.lessonType,
						classType = sectionContent.classType
					)
                    //系统版本检查
                    if (!phoneDetection(context, sectionContent)) return
					//跳转到课程详情页
					when(sectionContent.lessonType){
						// lessonType 1 and 2 open CourseDetailActivity; every other value opens
						// CourseDetailActivityV2 with the bundled download bean.
						1, 2 -> {
							CourseDetailActivity.startActivity(
								requireContext(),
								sectionContent.courseId,
								mPackageId,
								sectionContent.termId,
								"课表",
								pageName = mPackageName
							)
						}
						else -> {
							CourseDetailActivityV2.launch(requireContext(),"课表",courseDownloadRelativeBean)
						}
					}
				}
			}
			// Reports the milliseconds since beforeTime. The posted 0 reaches the subscriber above
			// and resets beforeTime, so only the first click after the baseline is reported.
			if (beforeTime != 0L) {
				CmHelper.sendCurriculumItemClickEvent(this, mPackageId, sectionContent.termId, sectionContent.courseId, (SystemClock.elapsedRealtime() - beforeTime).toString())
				EventBus.getDefault().post(UpdateCurriculumBeforeTime(0L))
			}
		}
	}

	override fun onResume() {
		super.onResume()
		// Refreshes progress and stars when returning from a detail screen; the previous collapse
		// states are restored in handleChapter.
		if(mDatas != null){
			obtainData()
		}
	}

	companion object {
		/**
		 * The Bundle keys must match those read in onViewCreated, initView and obtainData,
		 * including "packagedId", "packagedName" and "guide_Method".
		 */
		fun newInstance(packageId: Long, termId: Long,beforeTime: Long, currentIndex: Int, packageName: String, needShield: Boolean, guideMethod: String?) =
			CurriculumFragment().apply {
				arguments = Bundle().apply {
					putLong("packagedId", packageId)
					putString("packagedName", packageName)
					putLong("termId", termId)
					putLong("before_time", beforeTime)
					putInt("current_index", currentIndex)
					putBoolean("need_shield", needShield)
					putString("guide_Method", guideMethod)
				}
			}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
