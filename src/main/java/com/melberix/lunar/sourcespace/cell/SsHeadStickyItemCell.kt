/*
 * Binds a sticky header row: the JSON becomes an SsCourseListItem, and its course list fills an
 * SsHeadStickyView. Tapping honorWall or sourceChannel calls the view's updateUI with true or
 * false and reports the same flag through SsContentClickSupport's listener. The course-selector
 * entrance opens the selector, and a header listener forwards a chosen course's id for a refresh.
 * The bound view is kept so that updateRedDot and updateUI can change it later; both do nothing
 * before the first bind. Unlike the other cells, bindView does not call super.bindView.
 */
package com.melberix.lunar.sourcespace.cell

import android.view.View
import com.melberix.lunar.sourcespace.bean.Course
import com.melberix.lunar.sourcespace.bean.SsCourseListItem
import com.melberix.lunar.sourcespace.support.SsContentClickSupport
import com.melberix.lunar.sourcespace.view.SsCourseSelectHeadView
import com.melberix.lunar.sourcespace.view.SsHeadStickyView
import com.google.gson.Gson
import com.tmall.wireless.tangram.MVHelper
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.support.SimpleClickSupport
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class SsHeadStickyItemCell : BaseCell<SsHeadStickyView>() {

    var view: SsHeadStickyView? = null
    var courseListItem: SsCourseListItem? = null

    override fun parseWith(data: JSONObject, resolver: MVHelper) {
        try {
            this.courseListItem = Gson().fromJson(data.toString(), SsCourseListItem::class.java)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun bindView(view: SsHeadStickyView) {
        this.view = view
        // If the item or its course list is null, updateList is skipped and the view keeps the
        // list it already shows.
        courseListItem?.courseList?.let {
            view.updateList(it)
        }
        // As in the other cells, this throws if the service is missing or is not an
        // SsContentClickSupport.
        val mContentClickSupport = serviceManager?.getService(SimpleClickSupport::class.java) as SsContentClickSupport

        click(view.honorWall)
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.updateUI(true)
                    mContentClickSupport.listener.clickHeadSticky(true)
                }.apply {
                    mContentClickSupport.addDisposable(this)
                }
        click(view.sourceChannel)
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.updateUI(false)
                    mContentClickSupport.listener.clickHeadSticky(false)
                }.apply {
                    mContentClickSupport.addDisposable(this)
                }

        //课程选择器展示入口点击事件
        click(view.ssStickyCourseList?.ssCsEntrance)
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mContentClickSupport.listener.showCourseSelector()
                }.apply {
                    mContentClickSupport.addDisposable(this)
                }

        // Assigned again on every bind, replacing any earlier listener. If ssStickyCourseList is
        // null, no listener is set and course picks are not forwarded.
        view.ssStickyCourseList?.iClassSelectHeadListener = object : SsCourseSelectHeadView.IClassSelectHeadListener {
            //刷新班级排行榜
            override fun onRefreshClassLeaderBoard(course: Course) {
                mContentClickSupport.listener.onRefreshCourseData(course.courseId)
            }
        }
    }

    /**
     * 更新吸顶红点
     * @param redDotStatus true：红点展示  false：红点不展示
     */
    fun updateRedDot(redDotStatus: Boolean) {
        // GONE hides the dot and frees its space, while VISIBLE shows it. With no bound view or no
        // redDot, neither branch changes anything.
        if (redDotStatus) {
            view?.redDot?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            view?.redDot?.let {
                it.visibility = View.GONE
            }
        }
    }

    fun updateUI(needDisplay: Boolean) {
        view?.updateUI(needDisplay)
    }

}
