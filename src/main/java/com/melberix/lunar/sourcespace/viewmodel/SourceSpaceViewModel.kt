/*
 * Loads and shapes the data for a course "source space" screen: the term list, the chapter and
 * course selector, the rank boards, the excellent video works and a paged class feed. Each result
 * is published as LiveData, either as raw beans or as BaseCell2 rows. Requests go through the
 * lazily built CommonService, are threaded by ThreadScheduler and answered through CommonSubcriber
 * callbacks, with onNetError mostly routed to onFailure. The usual chain starts with
 * obtainBaseData, which picks a term and calls obtainCourseList; that handler fills the shared
 * mCurrentSsData, unlockCourseList and mCurrentCourseList. obtainAll then builds the whole page
 * from those values, and feed mapping reads currentSsData.value, so a class id must already be set
 * there before any feed is converted.
 */
package com.melberix.lunar.sourcespace.viewmodel

import androidx.lifecycle.MutableLiveData
import com.melberix.lunar.base.BaseViewModel
import com.melberix.lunar.bean.BaseCell2
import com.melberix.lunar.bean.InvitationBean
import com.melberix.lunar.bean.TeacherInCharge
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.utils.log
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.retro2.response.CommonSubcriber
import com.melberix.lunar.retro2.scheduler.ThreadScheduler
import com.melberix.lunar.sourcespace.bean.BaseCellItem
import com.melberix.lunar.sourcespace.bean.ClassDynamicList
import com.melberix.lunar.sourcespace.bean.ClassDynamicListItem
import com.melberix.lunar.sourcespace.bean.ClassSourceSpaceCompose
import com.melberix.lunar.sourcespace.bean.ClassVideoWorkItem
import com.melberix.lunar.sourcespace.bean.Course
import com.melberix.lunar.sourcespace.bean.CourseListResponse
import com.melberix.lunar.sourcespace.bean.CoursePeriodListResponse
import com.melberix.lunar.sourcespace.bean.CoursePeriodListResponseItem
import com.melberix.lunar.sourcespace.bean.CourseRankListResponse
import com.melberix.lunar.sourcespace.bean.CurrentSsData
import com.melberix.lunar.sourcespace.bean.FeedRedDot
import com.melberix.lunar.sourcespace.bean.FeedsCell2
import com.melberix.lunar.sourcespace.bean.FeedsCellItem
import com.melberix.lunar.sourcespace.bean.FeedsTitleCell2
import com.melberix.lunar.sourcespace.bean.NullListViewCell2
import com.melberix.lunar.sourcespace.bean.NullListViewItem
import com.melberix.lunar.sourcespace.bean.SelectorContentCell2
import com.melberix.lunar.sourcespace.bean.SelectorLineCell2
import com.melberix.lunar.sourcespace.bean.SsFeedsItemCellStyle
import com.melberix.lunar.sourcespace.bean.SsHeadSticky
import com.melberix.lunar.sourcespace.bean.SsHeadStickyCell2
import com.melberix.lunar.sourcespace.bean.SsNoMoreFeedsCell2
import com.melberix.lunar.sourcespace.bean.SsNoMoreFeedsItem
import com.melberix.lunar.sourcespace.bean.SsRankListCell2
import com.melberix.lunar.sourcespace.bean.SsRankListItem
import com.melberix.lunar.sourcespace.bean.SsSelectorItem
import com.melberix.lunar.sourcespace.bean.SsSelectorLine
import com.melberix.lunar.sourcespace.bean.SsVideoWorkListTitleItem
import com.melberix.lunar.sourcespace.bean.SubmitLikeBean
import com.melberix.lunar.sourcespace.bean.User
import com.melberix.lunar.sourcespace.bean.VideoWorkCell2
import com.melberix.lunar.sourcespace.bean.VideoWorkItem
import com.melberix.lunar.sourcespace.bean.VideoWorkListTitleCell2
import com.melberix.lunar.sourcespace.view.SsVideoFeedItemView
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunarb2c.R
import com.prinetia.xzz.http.RetrofitManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import retrofit2.Response

class SourceSpaceViewModel : BaseViewModel() {
    /**
     * Tag used by the MLog calls here, except the invitation parse error, which passes a literal.
     */
    val tag = "SourceSpaceViewModel"

    //postValue  2 无数据状态 1 加载失败 0 加载成功
    val isLoadSuccess = MutableLiveData<Int>()

    /**
     * Built on first use, so no Retrofit service exists until the first request method runs.
     */
    private val mCommonService: CommonService by lazy {
        RetrofitManager.get().create(CommonService::class.java)
    }

    /**
     * One mutable instance that the term and course handlers keep writing into. Each post to
     * currentSsData in this class sends this same object, so later changes show through it.
     */
    private val mCurrentSsData = CurrentSsData()
    val coursePeriodList = MutableLiveData<List<CoursePeriodListResponseItem>>()
    val courseList = MutableLiveData<List<Course>>()
    /**
     * Window of at most four courses for the sticky header, rebuilt by initFirstUnlockList.
     * obtainAll hands this very list to SsHeadSticky, so the header shares it rather than holding
     * a copy.
     */
    val mCurrentCourseList = mutableListOf<Course>()
    val courseSelectorList = MutableLiveData<List<BaseCell2>>()
    val dynamicCellList = MutableLiveData<MutableList<BaseCell2>>()
    /**
     * Last feed page received. It is set by obtainDynamicList on a non-null page and by obtainAll
     * when the page has items.
     */
    var dynamicList: ClassDynamicList? = null
    var feedsTitleStatus = 1
    val videoWorkList = MutableLiveData<List<ClassVideoWorkItem>>()
    val videoWorkCellList = MutableLiveData<List<BaseCell2>>()
    val ssAllCellList = MutableLiveData<ArrayList<BaseCell2>>()
    val ssHeadRedDotStutas = MutableLiveData<FeedRedDot>()
    val ssFeedHeadRedDotStutas = MutableLiveData<FeedRedDot>()
    val teacherInCharge = MutableLiveData<TeacherInCharge>()
    val currentSsData = MutableLiveData<CurrentSsData>()

    val courseRankList = MutableLiveData<List<BaseCell2>>()
    val invitationData = MutableLiveData<InvitationBean>()

    /**
     * Unlocked courses in chapter and course order, appended while the course list is parsed. Only
     * obtainBaseData clears it, before its request.
     */
    private val unlockCourseList = mutableListOf<Course>()

    /**
     * A selectedTermId of -1 lets handleCoursePeriodList choose the term by state. The
     * selectedCourseId is passed on to the course list.
     */
    fun obtainBaseData(selectedTermId: Long = -1, selectedPackageId: Long = -1, selectedCourseId: Long = -1) {
        // Cleared first so the course list this request eventually triggers rebuilds the unlocked
        // list from scratch.
        unlockCourseList.clear()
        mCommonService.obtainCoursePeriodList().compose(ThreadScheduler.compose()).subscribe(object : CommonSubcriber<CoursePeriodListResponse>() {
            override fun onSuccess(response: CoursePeriodListResponse?) {
                // A null or empty term list maps to state 2 and stops the chain: no term is
                // selected and no course list is requested.
                if (response == null || response.isEmpty()) {
                    isLoadSuccess.postValue(2)
                } else {
                    isLoadSuccess.postValue(0)
                    // Only a non-empty list reaches the term selection, which in turn starts
                    // obtainCourseList.
                    handleCoursePeriodList(selectedTermId, selectedPackageId, selectedCourseId, response)
                }
            }

            override fun onFailure(s: String?, s1: String?) {
                MLog.d(tag, "获取课期列表失败")
                isLoadSuccess.postValue(1)
            }

            override fun onNetError(s: String?, s1: String?) {
                onFailure(s, s1)
            }
        })
    }

    /**
     * A selectedCourseId of -1 means no course was asked for, and the handler then falls back to
     * the first unlocked course.
     */
    fun obtainCourseList(termId: Long, selectedCourseId: Long) {
        mCommonService.obtainCourseList(termId).compose(ThreadScheduler.compose()).subscribe(object : CommonSubcriber<CourseListResponse>() {
            override fun onSuccess(response: CourseListResponse?) {
                MLog.d(tag, "课程列表请求成功")
                // A null body ends here without posting anything, so currentSsData and
                // courseSelectorList keep their previous values.
                response ?: return
                handleCourseListPopupData(response, selectedCourseId)
            }

            override fun onFailure(s: String?, s1: String?) {
                MLog.d(tag, "课程列表请求失败")
                // The current data is republished even on failure. A placeholder rank cell is also
                // built so the rank area still shows three boards.
                currentSsData.postValue(mCurrentSsData)
                val cellList = mutableListOf<BaseCell2>()
                // Placeholder boards come in type order 3, 1, 2. That is the same order the rank
                // handlers reach by rotating types 1, 2, 3. Each board is padded to ten default
                // users by completeUserList.
                val itemList = List(3) { index ->
                    val rankType = when (index) {
                        0 -> "3"
                        1 -> "1"
                        2 -> "2"
                        else -> ""
                    }
                    val userList = completeUserList(mutableListOf())
                    SsRankListItem(
                        deadline = mCurrentSsData.unlockTime ?: 0L,
                        rankType = rankType,
                        userList = userList,
                        courseId = selectedCourseId
                    )
                }
                cellList.add(SsRankListCell2(items = itemList))
                courseRankList.postValue(cellList)
            }

            override fun onNetError(s: String?, s1: String?) {
                onFailure(s, s1)
            }
        })
    }

    /**
     * Turns the chapters into selector rows and picks the current course. Each row is one
     * SelectorContentCell2: a leading slot plus up to five course items. The leading slot holds
     * the chapter label in the chapter's first row and an empty SsSelectorItem in later rows. A
     * chapter of 7 courses gives [label, c1..c5], then [blank, c6, c7], then a separator unless it
     * is the last chapter. A chapter of exactly 5 gives [label, c1..c5] and a separator, even when
     * it is last. A chapter of 10 gives two rows and no separator.
     */
    private fun handleCourseListPopupData(response: CourseListResponse, selectedCourseId: Long) {
        val cellList = mutableListOf<BaseCell2>()
        val chapterSize = response.size
        // An empty response republishes the current data without building rows, so
        // courseSelectorList keeps its old value and mCurrentCourseList is untouched.
        if (response.size == 0) {
            currentSsData.postValue(mCurrentSsData)
            return
        }
        var targetSelectedCourse: Course? = null
        response.forEachIndexed { index, chapter ->
            val chapterName = String.format(string(R.string.ss_chapter_name), index + 1)
            chapter.apply { chapterIndexName = chapterName }
            val courseSize = chapter.courses.size
            var selectorContentCell2: SelectorContentCell2? = null
            var itemList: MutableList<BaseCellItem>? = null
            var isFirstAddChapter = false
            chapter.courses.forEachIndexed { subIndex, course ->
                if (selectedCourseId == course.courseId) {
                    course.isSelected = true
                    // At this point unlockCourseList holds only unlocked courses seen before this
                    // one, because the current course is appended below. If any exist, the current
                    // id and unlock time come from the first of them; otherwise they come from the
                    // matched course.
                    mCurrentSsData.ssCourseId = if (unlockCourseList.size != 0) unlockCourseList[0].courseId else course.courseId
                    mCurrentSsData.unlockTime = if (unlockCourseList.size != 0) unlockCourseList[0].unlockTime else course.unlockTime
                    targetSelectedCourse = course
                }
                // Appended after the selection check, in traversal order across all chapters.
                if (course.wasUnlock) unlockCourseList.add(course)
                // subIndex 0, 5, 10 and so on opens a new row. The row's items list is kept in
                // itemList so the following courses of that row are added to it.
                if (subIndex % 5 == 0) {
                    val newItemList = mutableListOf<BaseCellItem>()
                    itemList = newItemList
                    selectorContentCell2 = SelectorContentCell2(items = newItemList)
                    if (!isFirstAddChapter) {
                        newItemList.add(
                            SsSelectorItem(
                                chapterId = chapter.chapterId,
                                content = chapter.chapterIndexName
                            )
                        )
                        isFirstAddChapter = true
                    } else {
                        newItemList.add(SsSelectorItem())
                    }
                }
                itemList?.add(
                        SsSelectorItem(
                                courseId = course.courseId,
                                content = course.courseIndex.toString(),
                                courseUnlockTime = course.unlockTime,
                                courseWasUnlock = course.wasUnlock,
                                isSelected = course.isSelected
                        )
                )
                // subIndex 4, 9, 14 and so on closes a full row of five courses. In chapters with
                // more than five courses no separator follows a full row; in a chapter of exactly
                // five the separator is added here.
                if (subIndex % 5 == 4) {
                    cellList.add(selectorContentCell2!!)
                    selectorContentCell2 = null
                    itemList = null
                    // The labelled return leaves only this course's lambda and continues with the
                    // next course.
                    if (courseSize > 5) return@forEachIndexed
                    cellList.add(SelectorLineCell2(items = listOf(SsSelectorLine())))
                }
            }
            // When the course count is zero or a multiple of five no row is left open. The
            // labelled return then moves straight to the next chapter.
            if (selectorContentCell2 == null) return@forEachIndexed
            cellList.add(selectorContentCell2!!)
            // The last chapter's partial row gets no separator after it.
            if (index != chapterSize - 1) {
                cellList.add(SelectorLineCell2(items = listOf(SsSelectorLine())))
            }
        }
        // When the requested course was not found, or none was requested, the first unlocked
        // course becomes the target. The target stays null only if no course matched and none is
        // unlocked.
        if (targetSelectedCourse == null) targetSelectedCourse = unlockCourseList.firstOrNull()
        // With no requested course, the current id and unlock time come from the first unlocked
        // course. A requested course that was found already set them in the loop.
        if (selectedCourseId == -1L && targetSelectedCourse != null) {
            mCurrentSsData.ssCourseId = if (unlockCourseList.size != 0) unlockCourseList[0].courseId else targetSelectedCourse!!.courseId
            mCurrentSsData.unlockTime = if (unlockCourseList.size != 0) unlockCourseList[0].unlockTime else targetSelectedCourse!!.unlockTime
        }
        initFirstUnlockList(targetSelectedCourse)
        currentSsData.postValue(mCurrentSsData)
        courseSelectorList.postValue(cellList)
    }

    /**
     * Chooses the up-to-four unlocked courses shown in the header. If the target is missing or not
     * selected, the first unlocked course is marked selected. When the first unlocked course is
     * selected, the window is the first four. Otherwise it is the four ending at the first
     * selected course, or the first four when that course sits at index 3 or lower. With no
     * unlocked courses, the window is just the target, if there is one.
     */
    private fun initFirstUnlockList(targetSelectedCourse: Course?) {
        val unlockSize = unlockCourseList.size
        if (unlockSize > 0) {
            if (targetSelectedCourse == null || !targetSelectedCourse.isSelected) {
                unlockCourseList[0].isSelected = true
            }
            // Here the first unlocked course is not selected, so the selection sits on a later
            // unlocked course or on a locked one. If no unlocked course is selected, the loop
            // finds none and mCurrentCourseList is left as it was.
            if (!unlockCourseList[0].isSelected) {
                for ((index, course) in unlockCourseList.withIndex()) {
                    if (course.isSelected) {
                        // Worked example: a selected course at index 6 gives slice 3..6, four
                        // courses ending with the selected one. A selected course at index 2 gives
                        // take(4), up to indexes 0..3.
                        val subList = if (index >= 4) {
                            unlockCourseList.slice(index - 3..index)
                        } else unlockCourseList.take(4)
                        mCurrentCourseList.clear()
                        mCurrentCourseList.addAll(subList)
                        return
                    }
                }
            } else {
                if (unlockSize <= 4) {
                    mCurrentCourseList.clear()
                    mCurrentCourseList.addAll(unlockCourseList)
                } else {
                    val subList = unlockCourseList.slice(0..3)
                    mCurrentCourseList.clear()
                    mCurrentCourseList.addAll(subList)
                }
            }
        } else {
            // With nothing unlocked, a selected locked course still appears alone in the header.
            if (targetSelectedCourse != null) {
                mCurrentCourseList.clear()
                mCurrentCourseList.add(targetSelectedCourse)
            }
        }
    }

    /**
     * Rewrites the selected flag in the cells already held by courseSelectorList, without posting,
     * so observers are not notified and the view has to redraw itself. Every SsSelectorItem gets
     * true only when its courseId equals the argument; chapter labels and blank slots are included
     * in this check.
     */
    fun updateCourseListPopupData(selectedCourseId: Long) {
        courseSelectorList.value?.forEach { courseContent ->
            (courseContent as? SelectorContentCell2)?.items?.forEach {
                if (it is SsSelectorItem) {
                    it.isSelected = it.courseId == selectedCourseId
                }
            }
        }
    }

    /**
     * Publishes the up-to-four unlocked courses around a newly chosen course, for the course
     * strip.
     */
    fun updateCourseSelectedList(selectedCourseId: Long) {
        // With fewer than four unlocked courses, the list itself is posted as is. Neither the
        // selected flags nor mCurrentSsData.unlockTime are changed in that case.
        if (unlockCourseList.size < 4) {
            courseList.postValue(unlockCourseList)
            return
        }
        var selectedIndex = 0
        // Moves the selected flag to the chosen course and takes its unlock time. If the id is
        // absent, every flag is cleared, selectedIndex stays 0 and no unlock time is written.
        unlockCourseList.forEachIndexed { index, course ->
            course.isSelected = course.courseId == selectedCourseId
            if (course.courseId == selectedCourseId) {
                selectedIndex = index
                mCurrentSsData.unlockTime = course.unlockTime
            }
        }
        // Uses the same window rule as initFirstUnlockList. Index 5 gives subList(2, 6), which is
        // indexes 2..5; any index from 0 to 3 gives indexes 0..3.
        val subList = if (selectedIndex >= 4) {
            unlockCourseList.subList(selectedIndex - 3, selectedIndex + 1)
        } else unlockCourseList.subList(0, 4)
        // toList copies the subList view, so the posted list does not follow later edits to
        // unlockCourseList.
        courseList.postValue(subList.toList())
    }

    /**
     * Loads one page of the class feed for load-more. The view may be null; it is only used to end
     * the load-more animation and to switch load-more on or off.
     */
    fun obtainDynamicList(classId: Long, page: Int, pageSize: Int = 10, feedsType: Int, view: RefreshLayout?) {
        mCommonService.obtainFeedsList(classId, page, pageSize, feedsType).compose(ThreadScheduler.compose()).subscribe(object : CommonSubcriber<ClassDynamicList>() {
            override fun onSuccess(list: ClassDynamicList?) {
                // Called first so the footer stops loading whatever the body holds.
                view?.finishLoadMore()
                list?.run {
                    // Because run is inline, this return leaves onSuccess entirely, and
                    // dynamicList keeps its previous page.
                    if (items == null) {
                        dynamicCellList.postValue(arrayListOf())
                        return
                    }
                    dynamicList = list
                    val cellList = mutableListOf<BaseCell2>()
                    // Only this page's items are converted and posted; earlier pages are not part
                    // of dynamicCellList.
                    val itemList = handleDynamicListData(items)
                    val feedsCell2 = FeedsCell2(
                        items = itemList,
                        cellStyle = SsFeedsItemCellStyle(cn.melberix.cv.imview.R.dimen.dp_16)
                    )
                    cellList.add(feedsCell2)
                    // A page is the last when total is at most currentPage * pageSize. For
                    // example, with total 23 and pageSize 10, page 3 is the last (23 <= 30) but
                    // page 2 is not (23 > 20).
                    if (list.total <= list.currentPage * list.pageSize) {
                        view?.setEnableLoadMore(false)
                        //显示底部组件
                        if (list.total == 1) {
                            cellList.add(
                                SsNoMoreFeedsCell2(
                                    items = listOf(SsNoMoreFeedsItem("typeNoMoreFeeds"))
                                )
                            )
                        } else {
                            cellList.add(
                                SsNoMoreFeedsCell2(
                                    items = listOf(
                                        SsNoMoreFeedsItem(
                                            "typeNoMoreFeeds",
                                            dimen(cn.melberix.cv.imview.R.dimen.dp_100),
                                            dimen(R.dimen.dp_50)
                                        )
                                    )
                                )
                            )
                        }
                    } else {
                        view?.setEnableLoadMore(true)
                    }
                    dynamicCellList.postValue(cellList)
                } ?: dynamicCellList.postValue(arrayListOf())
            }

            override fun onFailure(s: String?, s1: String?) {
                MLog.d(tag, "获取课期列表失败")
                view?.finishLoadMore()
            }

            // onFailure already ends the load-more, so on a network error finishLoadMore runs
            // twice.
            override fun onNetError(s: String?, s1: String?) {
                onFailure(s, s1)
                view?.finishLoadMore()
            }
        })
    }

    /**
     * Maps feed entries one-to-one into FeedsCellItem, turning a null previewUrl into an empty
     * string. isCurrentClass needs currentSsData.value with a non-null ssClassId, otherwise the !!
     * throws. Since postValue delivers later on the main thread, that value must be in place
     * before this runs.
     */
    fun handleDynamicListData(data: List<ClassDynamicListItem>): List<FeedsCellItem> {
        val itemList = mutableListOf<FeedsCellItem>()
        data.forEach {
            itemList.add(
                FeedsCellItem(
                    feedsId = it.id,
                    content = it.content,
                    termId = it.termId,
                    classId = it.classId,
                    userId = it.userId,
                    courseId = it.courseId,
                    refId = it.refId,
                    feedsType = it.type,
                    attribute = it.attribute,
                    contentUrl = it.contentUrl,
                    workPlayerUrl = it.workPlayerUrl,
                    ceremonyAddress = it.ceremonyAddress,
                    ceremonyTime = it.ceremonyTime,
                    nickname = it.nickname,
                    avatarUrl = it.avatarUrl,
                    workName = it.workName,
                    likes = it.likes,
                    forwards = it.forwards,
                    wasLike = it.wasLike,
                    wasForward = it.wasForward,
                    previewUrl = it.previewUrl ?: "",
                    shareH5Url = it.shareH5Url,
                    isCurrentClass = it.classId == currentSsData.value?.ssClassId!!.toInt()
                )
            )
        }
        return itemList
    }

    /**
     * Posts the raw list to videoWorkList and a single VideoWorkCell2 wrapping all works to
     * videoWorkCellList. A null body posts an empty cell list, and failures only log.
     */
    fun obtainVideoWorkList(termId: Long, packageId: Long, courseId: Long) {
        mCommonService.obtainVideoWorkList(termId, packageId, courseId).compose(ThreadScheduler.compose()).subscribe(object : CommonSubcriber<ArrayList<ClassVideoWorkItem>?>() {
            override fun onSuccess(list: ArrayList<ClassVideoWorkItem>?) {
                list?.run {
                    this@SourceSpaceViewModel.videoWorkList.postValue(list)
                    val cellList = mutableListOf<BaseCell2>()
                    val videoWorkItems = handleVideoWorkListData(list)
                    cellList.add(VideoWorkCell2(items = videoWorkItems))
                    videoWorkCellList.postValue(cellList)
                } ?: videoWorkCellList.postValue(arrayListOf())
            }

            override fun onFailure(s: String?, s1: String?) {
                MLog.d(tag, "获取videowork失败")
            }

            override fun onNetError(s: String?, s1: String?) {
                onFailure(s, s1)
            }
        })
    }

    fun handleVideoWorkListData(data: ArrayList<ClassVideoWorkItem>): List<VideoWorkItem> {
        val itemList = mutableListOf<VideoWorkItem>()
        data.forEach {
            itemList.add(
                VideoWorkItem(
                    videoWorkId = it.videoWorkId,
                    videoUrl = it.videoUrl,
                    workId = it.workId,
                    workName = it.workName,
                    previewUrl = it.previewUrl,
                    commentType = it.commentType,
                    comment = it.comment,
                    workPlayer = it.workPlayer,
                    userId = it.userId,
                    nickname = it.nickname,
                    avatarUrl = it.avatarUrl,
                    teacherId = it.teacherId,
                    teacherRealName = it.teacherRealName,
                    teacherNickname = it.teacherNickname
                )
            )
        }
        return itemList
    }

    /**
     * Selects one term and starts its course list. With a requested term id, every term is flagged
     * by equality, and each matching term triggers obtainCourseList and fills mCurrentSsData.
     * Without one, the first term with the smallest state below 3 wins, or index 0 when none is
     * below 3. In both cases the response is posted with its flags set.
     */
    private fun handleCoursePeriodList(
        selectedTermId: Long,
        selectedPackageId: Long,
        selectedCourseId: Long,
        response: CoursePeriodListResponse
    ) {
        var lastSelectIndex = 0
        var lastSelectState = 3
        // If no term matches the requested id, no course list is requested and mCurrentSsData
        // keeps its old term fields.
        if (selectedTermId != -1L) {
            response.forEach {
                if (it.termId == selectedTermId) {
                    it.isSelected = true
                    obtainCourseList(it.termId, selectedCourseId)
                    mCurrentSsData.apply {
                        ssPackageId = it.packageId
                        ssTermId = it.termId
                        // The title is the format string filled with termIndex. The description is
                        // chosen by attribute 2, 3 or 4, and any other value falls to the novice
                        // text.
                        ssTitle = String.format(string(R.string.ss_title), it.termIndex)
                        ssDesc = when (it.attribute) {
                            2 -> string(R.string.ss_elementary_desc)
                            3 -> string(R.string.ss_intermediate_desc)
                            4 -> string(R.string.ss_high_level_desc)
                            else -> string(R.string.ss_novice_desc)
                        }
                        ssClassId = it.classId
                    }
                } else {
                    it.isSelected = false
                }
            }
        } else {
            if (response.size >= 1) {
                for (i in 0 until response.size) {
                    // The strict comparison keeps the earliest of equal states. States [2, 1, 1,
                    // 0] select index 3 and [2, 1, 1] select index 1. With [3, 4] nothing is below
                    // 3, so index 0 is used.
                    if (response[i].state < lastSelectState) {
                        lastSelectIndex = i
                        lastSelectState = response[i].state
                    }
                }
                response[lastSelectIndex].isSelected = true
                val selectedTerm = response[lastSelectIndex]
                // Passing -1 makes the course list handler pick the first unlocked course.
                obtainCourseList(selectedTerm.termId, -1)
                mCurrentSsData.apply {
                    ssPackageId = selectedTerm.packageId
                    ssTermId = selectedTerm.termId
                    ssTitle = String.format(string(R.string.ss_title), selectedTerm.termIndex)
                    ssDesc = when (selectedTerm.attribute) {
                        2 -> string(R.string.ss_elementary_desc)
                        3 -> string(R.string.ss_intermediate_desc)
                        4 -> string(R.string.ss_high_level_desc)
                        else -> string(R.string.ss_novice_desc)
                    }
                    ssClassId = selectedTerm.classId
                }
            }
        }
        coursePeriodList.postValue(response)
    }

    /**
     * Loads ranks, video works and one feed page together and builds the full page in one post to
     * ssAllCellList. zip emits once all three have emitted, and an error from any of them ends it
     * without a combined bean. Call this after the course list handler has run, because the header
     * uses mCurrentCourseList and each rank board uses mCurrentSsData.unlockTime.
     */
    fun obtainAll(termId: Long, packageId: Long, courseId: Long, page: Int, pageSize: Int = 10, feedsType: Int) {
        Observable.zip(
            mCommonService.obtainRankList(termId, packageId, courseId).subscribeOn(Schedulers.io()),
            mCommonService.obtainVideoWorkList(termId, packageId, courseId).subscribeOn(Schedulers.io()),
            mCommonService.obtainFeedsList(termId, page, pageSize, feedsType),
            Function3<Response<CourseRankListResponse>,
                    Response<ArrayList<ClassVideoWorkItem>>,
                    Response<ClassDynamicList>,
                    Response<ClassSourceSpaceCompose>> { response1, response2, response3 ->
                val composeBean = ClassSourceSpaceCompose()
                // Non-200 responses do not fail the zip; their codes are recorded in the bean. The
                // rank and video responses share code_stars, while the feed uses code. error_code
                // and error_message are overwritten by each failing response, so the last failing
                // one in the order rank, video, feed is kept.
                if (response1.code() != HttpURLConnection.HTTP_OK) {
                    composeBean.code_stars = response1.code().toString()
                    composeBean.error_code = CommonSubcriber.getErrorCodeAndMsg(response1.errorBody()).code
                    composeBean.error_message = CommonSubcriber.getErrorCodeAndMsg(response1.errorBody()).message
                }
                if (response2.code() != HttpURLConnection.HTTP_OK) {
                    composeBean.code_stars = response2.code().toString()
                    composeBean.error_code = CommonSubcriber.getErrorCodeAndMsg(response2.errorBody()).code
                    composeBean.error_message = CommonSubcriber.getErrorCodeAndMsg(response2.errorBody()).message
                }
                if (response3.code() != HttpURLConnection.HTTP_OK) {
                    composeBean.code = response3.code().toString()
                    composeBean.error_code = CommonSubcriber.getErrorCodeAndMsg(response3.errorBody()).code
                    composeBean.error_message = CommonSubcriber.getErrorCodeAndMsg(response3.errorBody()).message
                }
                // Bodies are stored whatever the code. A non-2xx Retrofit response has a null
                // body, which the page builder treats as missing data.
                composeBean.courseRankListResponse = response1.body()
                composeBean.classVideoWorkItemList = response2.body()
                composeBean.classDynamicList = response3.body()
                // The combined result is always wrapped as a successful Response, so partial
                // failures travel inside the bean.
                Response.success(composeBean)
            }).compose(ThreadScheduler.compose()).subscribe(
            object : CommonSubcriber<ClassSourceSpaceCompose>() {

                override fun onSuccess(compose: ClassSourceSpaceCompose?) {

                    val cellList = arrayListOf<BaseCell2>()

                    // Page order is: sticky header, rank boards, works title, works or
                    // placeholder, channel title, feeds title, feeds or placeholder, and an
                    // optional no-more footer.
                    val headCell = SsHeadStickyCell2(items = listOf(SsHeadSticky(courseList = mCurrentCourseList)))
                    cellList.add(headCell)
                    val scrollRankCell = compose?.courseRankListResponse?.let { rankListResponse ->
                        val topList = rankListResponse.topList ?: arrayListOf()
                        val itemList = MutableList(topList.size) {
                            val rankType = topList[it].type
                            val userList = completeUserList(topList[it].userList)
                            SsRankListItem(
                                deadline = mCurrentSsData.unlockTime ?: 0L,
                                rankType = rankType,
                                userList = userList,
                                courseId = courseId
                            )
                        }

                        // With three boards, moving index 2 to the front turns types in order 1,
                        // 2, 3 into 3, 1, 2, the placeholder order.
                        if (itemList.size == 3) {
                            itemList.add(0, itemList.removeAt(2))
                            SsRankListCell2(items = itemList)
                        } else {
                            // Missing types are filled in at index type - 1, then the list is
                            // rotated. Example: if only type "1" is returned, [2, 3] is left; 2 is
                            // inserted at 1 and 3 at 2, giving 1, 2, 3, which rotates to 3, 1, 2.
                            // This order is reached only when the server lists its boards in
                            // ascending type, and each rankType must parse as an Int.
                            val cacheList = mutableListOf(1, 2, 3)
                            itemList.forEach {
                                cacheList.remove(it.rankType.toInt())
                            }

                            cacheList.forEach {
                                itemList.add(
                                    it - 1,
                                    SsRankListItem(
                                        deadline = mCurrentSsData.unlockTime ?: 0L,
                                        rankType = it.toString(),
                                        userList = completeUserList(mutableListOf()),
                                        courseId = courseId
                                    )
                                )
                            }
                            itemList.add(0, itemList.removeAt(2))
                            SsRankListCell2(items = itemList)
                        }
                    } ?: SsRankListCell2(items = List(3) { index ->
                        val rankType = when (index) {
                            0 -> "3"
                            1 -> "1"
                            2 -> "2"
                            else -> ""
                        }
                        val userList = completeUserList(mutableListOf())

                        SsRankListItem(
                            deadline = mCurrentSsData.unlockTime ?: 0L,
                            rankType = rankType,
                            userList = userList,
                            courseId = courseId
                        )
                    })
                    cellList.add(scrollRankCell)
                    val listTitleCell =
                        VideoWorkListTitleCell2(
                            items = listOf(SsVideoWorkListTitleItem(title = "本课优秀作品"))
                        )
                    cellList.add(listTitleCell)
                    // A null works body shows the placeholder. An empty but non-null list still
                    // gets a VideoWorkCell2 with no items.
                    compose?.classVideoWorkItemList?.let {
                        val videoWorkItems = handleVideoWorkListData(it)
                        cellList.add(VideoWorkCell2(items = videoWorkItems))
                    } ?: cellList.add(
                        NullListViewCell2(
                            items = listOf(NullListViewItem(title = "班主任还在评选中..."))
                        )
                    )
                    cellList.add(
                        VideoWorkListTitleCell2(
                            items = listOf(SsVideoWorkListTitleItem(title = "源码频道"))
                        )
                    )
                    cellList.add(
                        FeedsTitleCell2(
                            items = listOf(BaseCellItem("typeFeedsTitle"))
                        )
                    )
                    // Null and empty items both show the placeholder, and dynamicList is then not
                    // updated.
                    if (compose?.classDynamicList?.items.isNullOrEmpty()) {
                        cellList.add(
                            NullListViewCell2(
                                items = listOf(NullListViewItem(title = "诶？这里竟然什么都没有 …"))
                            )
                        )
                    } else {
                        this@SourceSpaceViewModel.dynamicList = compose?.classDynamicList
                        val itemList = handleDynamicListData(this@SourceSpaceViewModel.dynamicList!!.items)
                        val feedsCell2 = FeedsCell2(items = itemList)
                        cellList.add(feedsCell2)
                        compose?.classDynamicList?.run {
                            // This uses strict less-than. With total 20, page 2 and pageSize 10,
                            // no footer is added here, while obtainDynamicList's <= rule treats
                            // that same page as the last.
                            if (this.total < this.currentPage * this.pageSize) cellList.add(
                                SsNoMoreFeedsCell2(
                                    items = listOf(SsNoMoreFeedsItem("typeNoMoreFeeds"))
                                )
                            )
                        }
                    }
                    ssAllCellList.postValue(cellList)
                }

                // The fallback page has the header, the video placeholder and the feeds
                // placeholder. There is no rank cell and no feeds cell.
                override fun onFailure(s: String?, s1: String?) {
                    // The fallback header is built from a default SsHeadSticky, not
                    // mCurrentCourseList, and there is no feeds title cell, so cell positions
                    // differ from the success page.
                    MLog.d(tag, "请求失败了")
                    val cellList = arrayListOf<BaseCell2>()
                    val headCell = SsHeadStickyCell2(items = listOf(SsHeadSticky()))
                    cellList.add(headCell)
                    cellList.add(
                        VideoWorkListTitleCell2(
                            items = listOf(SsVideoWorkListTitleItem(title = "本课优秀作品"))
                        )
                    )
                    cellList.add(
                        NullListViewCell2(
                            items = listOf(NullListViewItem(title = "班主任还在评选中..."))
                        )
                    )
                    cellList.add(
                        VideoWorkListTitleCell2(
                            items = listOf(SsVideoWorkListTitleItem(title = "源码频道"))
                        )
                    )
                    cellList.add(
                        NullListViewCell2(
                            items = listOf(NullListViewItem(title = "诶？这里竟然什么都没有 …"))
                        )
                    )
                    ssAllCellList.postValue(cellList)
                }

                override fun onNetError(s: String?, s1: String?) {
                    onFailure(s, s1)
                }
            })
    }

    /**
     * 点赞、转发
     * 提交成功更新页面，失败时提示
     */
    fun doLikeOrForWard(
        actionType: Int,
        data: FeedsCellItem,
        view: SsVideoFeedItemView
    ) {
        // The request carries !data.wasLike as the new state for both action types. Scheduling on
        // io and observing on the main thread lets the view callback touch the UI.
        val int =
            mCommonService.submitLikeOrForWard(
                SubmitLikeBean(
                    data.feedsId,
                    data.classId,
                    data.termId,
                    data.userId,
                    data.courseId,
                    data.feedsType,
                    actionType,
                    !data.wasLike
                )
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // data is not changed here. On success the view receives the action and the toggled state
        // and updates itself.
        int.subscribe({ view.doLikeOrForWard(actionType, !data.wasLike) }, {
            toastError("提交失败，请检查网络")
            log("do like or forward fail : ${it.message}")
        })
    }

    /**
     * Fetches the rank boards alone and posts them to courseRankList; a null body or a failure
     * posts nothing.
     */
    fun obtainCourseRankList(termId: Long, packageId: Long, courseId: Long) {
        mCommonService.obtainRankList(termId, packageId, courseId).compose(ThreadScheduler.compose()).subscribe(object : CommonSubcriber<CourseRankListResponse>() {
            override fun onSuccess(response: CourseRankListResponse?) {
                MLog.d(tag, "榜单列表请求成功")
                response?.let { handleCourseRankList(it, courseId) }
            }

            override fun onFailure(s: String?, s1: String?) {
                MLog.d(tag, "榜单列表请求失败")
            }

            override fun onNetError(s: String?, s1: String?) {
                onFailure(s, s1)
            }
        })
    }

    /**
     * Follows the same board rules as obtainAll. An empty topList gives placeholders 3, 1, 2.
     * Three boards are rotated, and fewer are filled at index type - 1 and then rotated.
     */
    private fun handleCourseRankList(response: CourseRankListResponse, courseId: Long) {
        val cellList = mutableListOf<BaseCell2>()
        if (response.topList.isEmpty()) {
            val itemList = List(3) { index ->
                val rankType = when (index) {
                    0 -> "3"
                    1 -> "1"
                    2 -> "2"
                    else -> ""
                }
                val userList = completeUserList(mutableListOf())
                SsRankListItem(
                    deadline = mCurrentSsData.unlockTime ?: 0,
                    rankType = rankType,
                    userList = userList,
                    courseId = courseId
                )
            }
            cellList.add(SsRankListCell2(items = itemList))
        } else {
            val itemList = MutableList(response.topList.size) {
                val rankType = response.topList[it].type
                val userList = completeUserList(response.topList[it].userList)
                SsRankListItem(
                    deadline = mCurrentSsData.unlockTime ?: 0,
                    rankType = rankType,
                    userList = userList,
                    courseId = courseId
                )
            }

            if (itemList.size == 3) {
                itemList.add(0, itemList.removeAt(2))
                cellList.add(SsRankListCell2(items = itemList))
            } else {
                val cacheList = mutableListOf(1, 2, 3)
                itemList.forEach {
                    cacheList.remove(it.rankType.toInt())
                }
                cacheList.forEach {
                    itemList.add(
                        it - 1,
                        SsRankListItem(
                            deadline = mCurrentSsData.unlockTime ?: 0,
                            rankType = it.toString(),
                            userList = completeUserList(mutableListOf()),
                            courseId = courseId
                        )
                    )
                }
                itemList.add(0, itemList.removeAt(2))
                cellList.add(SsRankListCell2(items = itemList))
            }
        }
        courseRankList.postValue(cellList)
    }

    /**
     * channel 1, the default, drives the header red dot; any other channel value drives the
     * feed-header dot. A null body is posted as null, and failures only log.
     */
    fun obtainHeadRedDotStutas(termId: Long, packageId: Long, channel: Int = 1) {
        mCommonService.obtainFeedsRedDot(termId, packageId, channel).compose(ThreadScheduler.compose()).subscribe(object : CommonSubcriber<FeedRedDot>() {
            override fun onSuccess(dot: FeedRedDot?) {
                if (channel == 1) {
                    ssHeadRedDotStutas.postValue(dot)
                } else {
                    ssFeedHeadRedDotStutas.postValue(dot)
                }
            }

            override fun onFailure(s: String?, s1: String?) {
                MLog.d(tag, "红点请求失败")
            }

            override fun onNetError(s: String?, s1: String?) {
                onFailure(s, s1)
            }
        })
    }

    /**
     * A null body is posted as is. Both failure paths only log, so teacherInCharge keeps any older
     * value.
     */
    fun obtainTeacherMsg(termId: Long, packageId: Long) {
        mCommonService.obtainTeacherInCharge(termId, packageId).compose(ThreadScheduler.compose()).subscribe(
            object : CommonSubcriber<TeacherInCharge>() {
                override fun onSuccess(charge: TeacherInCharge?) {
                    teacherInCharge.postValue(charge)
                }

                override fun onFailure(s: String?, s1: String?) {
                    MLog.d(tag, "获取班主任信息失败")
                }

                override fun onNetError(s: String?, s1: String?) {
                    MLog.d(tag, "网络错误")
                }
            }
        )
    }

    /**
     * Copies the list and pads it to ten users so each board shows ten rows. For example, three
     * users gain placeholders with sort 4 through 10. Lists of ten or more keep their length, and
     * the argument itself is not modified.
     */
    private fun completeUserList(userList: List<User>): MutableList<User> {
        val list = mutableListOf<User>()
        list.addAll(userList)
        for (i in list.size until 10) {
            list.add(i, User(nickname = string(R.string.ss_rl_default_name), sort = i + 1))
        }
        return list
    }

    /**
     * The body arrives as a raw JsonObject and is converted here with Gson. A body that does not
     * fit InvitationBean is logged and nothing is posted. A null body makes Gson return null, and
     * that null is posted.
     */
    fun obtainInvitationGuide(termId: Long) {
        mCommonService.obtainInvitationGuide(termId).compose(ThreadScheduler.compose()).subscribe(
                object : CommonSubcriber<JsonObject>() {
                    override fun onSuccess(json: JsonObject?) {
                        try {
                            val data = Gson().fromJson(json, InvitationBean::class.java)
                            invitationData.postValue(data)
                        }catch (e: Exception){
                            MLog.e("SourceSpaceViewModel", "invitation parse fail: $e")
                        }
                    }

                    override fun onFailure(s: String?, s1: String?) {
                        MLog.d(tag, "获取邀请函引导失败")
                    }

                    override fun onNetError(s: String?, s1: String?) {
                        MLog.d(tag, "网络错误")
                    }
                }
        )
    }
}
