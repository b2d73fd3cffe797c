/*
 * Binds one row of a course list for course items that are already studied or still locked, as one
 * delegate in a RecyclerView adapter. onCreateHolder rounds the cover image once per holder,
 * isForViewType picks which items this row handles, and convert fills the row on every bind. The
 * status badge in convert goes through early exits in order: not yet active, then locked and not
 * live, then all statuses final. Only when none of those apply does it run a chain of four status
 * handlers. The chain's final-status flags are written back into the CourseItem, so a later bind
 * of the same item can take the isFinalStatus exit.
 */
package com.melberix.lunar.delegates

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ComplexStatusBean
import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.bean.LiveRoomBean
import com.melberix.lunar.fragment.MineCourseViewModule
import com.melberix.lunar.model.chain.AbstractStatusHandler
import com.melberix.lunar.model.chain.BcmWorkStateHandler
import com.melberix.lunar.model.chain.ChanllengeWorkStateHandler
import com.melberix.lunar.model.chain.PhotoWorkStateHandler
import com.melberix.lunar.model.chain.VideoSignStateHandler
import com.melberix.lunar.util.DateUtil
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder
import kotlin.math.ceil

class OtherCourseDelegate(listener: BaseCourseDelegate.OnCourseClickListener?, private val viewModule:MineCourseViewModule?) :
    BaseCourseDelegate(listener) {
    /**
     * When set, this predicate decides whether the last-study marker shows, and viewModule is not
     * consulted; the primary constructor leaves it null.
     */
    private var isSchoolLastStudyPopItem: ((CourseItem) -> Boolean)? = null

    /** 学习中心课程列表用：“上次学习”标记按 isSchoolLastStudyPopItem 判断 */
    constructor(
        listener: OnCourseClickListener?,
        courseClickInterceptor: ((CourseItem) -> Boolean)?,
        isSchoolLastStudyPopItem: (CourseItem) -> Boolean
    ) : this(listener, null) {
        this.courseClickInterceptor = courseClickInterceptor
        this.isSchoolLastStudyPopItem = isSchoolLastStudyPopItem
    }

    /**
     * Rounds the cover corners by clipping to an outline. The radius is read from the holder's
     * context each time the outline is computed. A null view gives a 0x0 rect.
     */
    override fun onCreateHolder(viewHolder: RVBaseViewHolder?) {
        viewHolder?.run {
            getView<View>(R.id.iv_cover)?.let {
                if (it is ImageView) {
                    it.apply {
                        outlineProvider = object : ViewOutlineProvider() {
                            override fun getOutline(view: View?, outline: Outline?) {
                                val radius =
                                    this@run.context.resources.getDimension(R.dimen.dp_4)
                                outline?.setRoundRect(0, 0, view?.width ?: 0, view?.height ?: 0, radius)
                            }
                        }
                        clipToOutline = true
                    }

                }
            }
        }
    }

    /**
     * A null list matches nothing. Example: studyState=false and wasUnlock=true gives false.
     * studyState=true, wasUnlock=true and isAdvanceAD=false gives true. Any item with isAdvanceAD
     * set is always rejected.
     */
    override fun isForViewType(item: MutableList<Any?>?, position: Int): Boolean {
        if (item == null) {
            return false
        }
        when (val bean = item[position]) {
            is CourseItem -> {
                //已学习或未解锁（且不是提前广告）时，展示其他项目的样式
                return (bean.studyState || !bean.wasUnlock) && !bean.isAdvanceAD
            }
        }
        return false
    }


    override fun getItemView(context: Context?): View? {
        return null
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_course_mine_other_v2
    }

    override fun convert(holder: RVBaseViewHolder?, data: List<Any>?, position: Int) {
        super.convert(holder, data, position)
        val item = if (data != null) data[position] else null
        // Non-CourseItem entries and a null holder leave the row untouched after the base bind.
        if (item !is CourseItem) return
        if (holder == null) return
        // The section title shows only when isShowTitle is non-null and needShowTitle is true;
        // every other case hides it.
        val titleText = item.isShowTitle
        if (titleText != null) {
            if (item.needShowTitle) {
                holder.setVisible(R.id.tv_item_course_title, true)
                holder.setText(R.id.tv_item_course_title, titleText)
            } else {
                holder.setVisible(R.id.tv_item_course_title, false)
            }
        } else {
            holder.setVisible(R.id.tv_item_course_title, false)
        }
        // An unlockTime of 0 marks a guide course, which gets fixed labels instead of a date. This
        // only sets text on the section title, not its visibility. Otherwise unlockTime is in
        // seconds and is scaled to milliseconds, e.g. 1_700_000_000 becomes 1_700_000_000_000.
        if (item.unlockTime == 0L) {
            holder.setText(cn.melberix.cv.imview.R.id.tvTitle, MainApplication.get().getString(R.string.guide_class))
            holder.setText(R.id.tv_item_course_title, "先导课")
        } else {
            holder.setText(cn.melberix.cv.imview.R.id.tvTitle, DateUtil.getCourseTime(item.unlockTime * 1000))
        }
        holder.setText(R.id.tv_course_type, item.packageName)
        holder.setText(R.id.tv_course_title, item.courseName)
        val countStars = item.countStars
        val totalStars = item.totalStars
        showStars(holder, countStars, totalStars)
        val live = item.newLive
        // Status 1 or 2 counts as live, and a null live bean counts as not live. The shadow layer
        // is hidden only when the course is unlocked and not live. Example: an unlocked course
        // whose live bean has status 2 still shows the shadow.
        val isLive = live?.status == 2 || live?.status == 1
        holder.getView<View>(R.id.ll_shadow).visibility =
            if (item.wasUnlock && !isLive) View.GONE else View.VISIBLE
        updateLiveRoomStatus(holder, item.newLive)
        // The predicate wins over viewModule. If both are null, the expression is null, which is
        // not true, so the marker is hidden.
        holder.getView<View>(R.id.tv_last_time)?.visibility =
            if ((isSchoolLastStudyPopItem?.invoke(item) ?: viewModule?.isLastStudyItem(item)) == true) View.VISIBLE else View.GONE
        val statusTv = holder.getView<FontTextView>(R.id.tv_status)
        val tvTitle = holder.getView<TextView>(cn.melberix.cv.imview.R.id.tvTitle)
        // Set from isShowTime here, but for active items the value is overwritten further down
        // from the unlock and live state.
        tvTitle.visibility = if (item.isShowTime) View.VISIBLE else View.GONE
        //根据学习状态设置按钮文字
        if (!item.studyState) {
            holder.setText(R.id.btn_item_course_other, MainApplication.get().getString(R.string.home_go_course))
        } else {
            if (item.bcmWorkState == 3) holder.setText(
                R.id.btn_item_course_other,
                MainApplication.get().getString(R.string.go_make)
            )
            else {
                if (item.videoWorkState == 0) holder.setText(
                    R.id.btn_item_course_other,
                    MainApplication.get().getString(R.string.go_explain)
                )
                else holder.setText(R.id.btn_item_course_other, MainApplication.get().getString(R.string.home_go_course))
            }
        }
        //显示在tvStatus上
        //未激活：待领取
        if (!item.wasActive) {
            statusTv.visibility = View.VISIBLE
            statusTv.text = string(R.string.course_wait_obtain)
            statusTv.setBackgroundTintList(ColorStateList.valueOf(color(R.color._EDF2FF)))
            statusTv.setTextColor(color(R.color.main_color_1e4eff))
            return
        }
        //未解锁且不在直播中时显示解锁时间，隐藏按钮
        holder.getTextView(R.id.btn_item_course_other).visibility =
            if (item.wasUnlock || (item.newLive?.status == 2)) View.VISIBLE else View.GONE
        holder.getTextView(R.id.tv_unlock_time).visibility =
            if (item.wasUnlock || (item.newLive?.status == 2)) View.GONE else View.VISIBLE
        tvTitle.visibility = if (item.wasUnlock || (item.newLive?.status == 2)) View.VISIBLE else View.INVISIBLE
        if (!item.wasUnlock && (item.newLive?.status != 2)) {
            //未解锁：显示解锁时间和待解锁状态
            holder.setText(R.id.tv_unlock_time, DateUtil.getUnlockTimeStr(item.unlockTime))
            statusTv.visibility = View.VISIBLE
            statusTv.text = string(R.string.main_text_unlocked)
            statusTv.setBackgroundTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        MainApplication.get(),
                        R.color.main_color_e6e7e8
                    )
                )
            )
            statusTv.setTextColor(ContextCompat.getColor(MainApplication.get(), R.color.main_color_5a5f6a))
            return
        } else if (isFinalStatus(item)) {
            statusTv.visibility = View.GONE
            return
        }
        // The chain is rebuilt on every bind. The nextHandler links fix the order: photo, then
        // bcm, then video sign, then challenge. Only the head receives the combined state bean.
        val handler1: AbstractStatusHandler = PhotoWorkStateHandler()
        val handler2: AbstractStatusHandler = BcmWorkStateHandler()
        val handler3: AbstractStatusHandler = VideoSignStateHandler()
        val handler4: AbstractStatusHandler = ChanllengeWorkStateHandler()
        handler1.nextHandler = handler2
        handler2.nextHandler = handler3
        handler3.nextHandler = handler4
        val statusResultBean = handler1.handleStatus(
            ComplexStatusBean(
                item.photoWorkState,
                item.bcmWorkState, item.videoWorkState, item.homeworkState, item.bcmWorkClick,
                item.homeworkClick, item.videoWorkClick,item.packageContentType,item.editorType
            )
        )
        if (statusResultBean != null) {
            statusTv.text = MainApplication.get().getString(statusResultBean.stringRes)
            statusTv.setBackgroundTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        MainApplication.get(),
                        statusResultBean.tintBgColorRes
                    )
                )
            )
            statusTv.setTextColor(ContextCompat.getColor(MainApplication.get(), statusResultBean.textColorRes))
            // Storing these flags on the item lets isFinalStatus hide the badge on later binds
            // without running the chain again.
            item.isBcmWorkFinalStatus = statusResultBean.isBcmWorkFinalStatus
            item.isVideoSignFinalStatus = statusResultBean.isVideoSignFinalStatus
            item.isChanllengeWorkFinalStatus = statusResultBean.isChanllengeWorkFinalStatus
            statusTv.visibility = View.VISIBLE
        } else {
            // A null result from the chain means no badge text, so the badge is hidden.
            statusTv.visibility = View.GONE
        }
    }

    /**
     * A null item counts as final. A state of -1 makes that part count as final whatever its flag
     * holds. Example: bcmWorkState 2 with its flag true, and videoWorkState and homeworkState both
     * -1, gives true.
     */
    private fun isFinalStatus(item: CourseItem?): Boolean {
        return item == null || ((if (item.bcmWorkState != -1) item.isBcmWorkFinalStatus else true)
                && (if (item.videoWorkState != -1) item.isVideoSignFinalStatus else true)
                && (if (item.homeworkState != -1) item.isChanllengeWorkFinalStatus else true))
    }

    /**
     * The parameter named text is the live room bean. Null, and any status other than 1 or 2, hide
     * all five live views.
     */
    private fun updateLiveRoomStatus(viewHolder: RVBaseViewHolder, text: LiveRoomBean?) {
        val lottieAnimationViewLiveRoom = viewHolder.getView<LottieAnimationView>(R.id.lottie_live_room)
        val tvLiveRoomTeacherName = viewHolder.getView<TextView>(R.id.tv_live_teach_name)
        if (text == null) {
            lottieAnimationViewLiveRoom.visibility = View.GONE
            viewHolder.setVisible(R.id.tv_live_teach_name, false)
            viewHolder.setVisible(R.id.tv_live_room_start_time, false)
            viewHolder.setVisible(R.id.iv_live_room, false)
            viewHolder.setVisible(R.id.tv_live_status, false)
            return
        }
        when (text.status) {
            // Status 1 shows the static live icon, the teacher name capped at dp_69, and the start
            // time followed by a fixed suffix.
            1 -> {
                lottieAnimationViewLiveRoom.visibility = View.GONE
                viewHolder.setVisible(R.id.iv_live_room, true)
                viewHolder.setVisible(R.id.tv_live_teach_name, true)
                viewHolder.setVisible(R.id.tv_live_room_start_time, true)
                viewHolder.setVisible(R.id.tv_live_status, true)

                tvLiveRoomTeacherName.text = text.teacherName
                tvLiveRoomTeacherName.maxWidth = dimen(cn.melberix.cv.imview.R.dimen.dp_69)
                viewHolder.setText(R.id.tv_live_status, "直播")
                viewHolder.setText(R.id.tv_live_room_start_time, DateUtil.getLiveRoomUnlockTime(text.startTime) + " 开始")
            }
            // Status 2 swaps the static icon for the animation and caps the teacher name narrower,
            // at dp_59.
            2 -> {
                viewHolder.setVisible(R.id.iv_live_room, false)
                viewHolder.setVisible(R.id.tv_live_teach_name, true)
                viewHolder.setVisible(R.id.tv_live_room_start_time, true)
                viewHolder.setVisible(R.id.tv_live_status, true)

                lottieAnimationViewLiveRoom.setVisibility(View.VISIBLE)
                tvLiveRoomTeacherName.text = text.teacherName
                tvLiveRoomTeacherName.maxWidth = dimen(cn.melberix.cv.imview.R.dimen.dp_59)
                viewHolder.setText(R.id.tv_live_status, "直播中")
                // startTime is in seconds, so it is scaled to milliseconds, and the elapsed time
                // is rounded up to whole minutes. Example: 90 seconds elapsed is 90000 ms, giving
                // 1.5 minutes, shown as 2. A start time in the future gives a negative value,
                // which ceil rounds toward zero.
                val total = ceil(
                    (System.currentTimeMillis() - text.startTime * 1000).toDouble() / 1000 / 60
                ).toInt()
                viewHolder.setText(
                    R.id.tv_live_room_start_time,
                    MainApplication.get().getString(R.string.live_room_time, total)
                )
            }
            else -> {
                lottieAnimationViewLiveRoom.visibility = View.GONE
                viewHolder.setVisible(R.id.tv_live_teach_name, false)
                viewHolder.setVisible(R.id.tv_live_room_start_time, false)
                viewHolder.setVisible(R.id.iv_live_room, false)
                viewHolder.setVisible(R.id.tv_live_status, false)
            }
        }
    }
}
