/*
 * Binds one course card in a RecyclerView list and claims only CourseItem rows that are unlocked,
 * not yet studied and not an advance ad. convert fills the card in a fixed order: the last-study
 * badge, the breathing or Lottie highlight chosen by breathMode, the live-room block, titles,
 * times and stars, and the action button text. It then picks the status label in stages, returning
 * early when the item is inactive, locked without a running live room, or already final. Otherwise
 * a chain of four state handlers supplies the label, and its final-status flags are written back
 * onto the CourseItem, where isFinalStatus reads them on later binds. The companion helpers let
 * outside code stop and restart the card animations without going through convert.
 */
package com.melberix.lunar.delegates

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ComplexStatusBean
import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.bean.LiveRoomBean
import com.melberix.lunar.fragment.MineCourseViewModule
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

/**
 * Built through this primary constructor, breathMode stays LegacyFreeCourse and there is no school
 * predicate, so the last-study badge falls back to viewmodule.isLastStudyItem.
 */
class NormalCourseDelegate(
    listener: BaseCourseDelegate.OnCourseClickListener?,
    private val viewmodule: MineCourseViewModule?
) : BaseCourseDelegate(listener) {
    /**
     * Chooses which item flag drives the scale animation: courseFreeState, together with the
     * Lottie shine, in LegacyFreeCourse; item.selected, with no Lottie, in LastUnlockSelected.
     */
    private var breathMode = CourseBreathMode.LegacyFreeCourse
    /**
     * When set, this predicate alone decides the last-study badge, and viewmodule is not
     * consulted.
     */
    private var isSchoolLastStudyPopItem: ((CourseItem) -> Boolean)? = null

    /**
     * 学习中心课程列表用：breathMode 为 LastUnlockSelected 时选中项（最近解锁的第一节）做呼吸动画，
     * “上次学习”标记按 isSchoolLastStudyPopItem 判断
     */
    internal constructor(
        listener: OnCourseClickListener?,
        courseClickInterceptor: ((CourseItem) -> Boolean)?,
        breathMode: CourseBreathMode,
        isSchoolLastStudyPopItem: (CourseItem) -> Boolean
    ) : this(listener, null) {
        this.courseClickInterceptor = courseClickInterceptor
        this.breathMode = breathMode
        this.isSchoolLastStudyPopItem = isSchoolLastStudyPopItem
    }

    companion object {
        /** 列表项重新贴到窗口时恢复呼吸动画（离开窗口时动画被停掉） */
        internal fun restartBreathingIfNeeded(holder: RVBaseViewHolder, item: CourseItem, mode: CourseBreathMode) {
            // Returns quietly when the inflated layout has no group view.
            val group = holder.getView<View?>(R.id.group) ?: return
            val breathe = when (mode) {
                CourseBreathMode.LegacyFreeCourse -> item.courseFreeState
                CourseBreathMode.LastUnlockSelected -> item.selected
            }
            // Loads a fresh animation on each call; clearAnimation stops one that may still be
            // running on a recycled holder.
            if (breathe) group.startAnimation(AnimationUtils.loadAnimation(group.context, R.anim.scale_course_item))
            else group.clearAnimation()
        }

        /** 直播中（状态 2）的直播间动画重新播放 */
        internal fun restartLiveRoomLottieIfNeeded(holder: RVBaseViewHolder, item: CourseItem) {
            // Only status 2 replays; for every other status the Lottie view is left as it is.
            if (item.newLive?.status == 2) holder.getView<LottieAnimationView?>(R.id.lottie_live_room)?.playAnimation()
        }

        /**
         * Cancels all three animations on the card; restartBreathingIfNeeded and
         * restartLiveRoomLottieIfNeeded are the matching calls to bring them back.
         */
        internal fun stopItemAnimations(holder: RVBaseViewHolder) {
            holder.getView<View?>(R.id.group)?.clearAnimation()
            holder.getView<LottieAnimationView?>(R.id.lottie_item_course)?.cancelAnimation()
            holder.getView<LottieAnimationView?>(R.id.lottie_live_room)?.cancelAnimation()
        }
    }

    override fun onCreateHolder(holder: RVBaseViewHolder?) {
        // 圆角背景
        if (holder != null) {
            (holder.getView<View>(R.id.iv_cover) as? ImageView)?.let { view ->
                view.outlineProvider = object : ViewOutlineProvider() {
                    // The radius is read on every outline pass and the rect uses the view's
                    // current size, falling back to 0 by 0 when the view is null.
                    override fun getOutline(v: View?, outline: Outline?) {
                        val radius = holder.context.resources.getDimension(R.dimen.dp_4)
                        outline?.setRoundRect(0, 0, v?.width ?: 0, v?.height ?: 0, radius)
                    }
                }
                // Without clipToOutline the outline would only affect shadows, and the cover
                // corners would stay square.
                view.clipToOutline = true
            }
        }
    }

    /**
     * Returns true only if datas is non-null and the element at position is a CourseItem with
     * studyState false, wasUnlock true and isAdvanceAD false; for example, an unlocked but already
     * studied item returns false and falls to another delegate.
     */
    override fun isForViewType(datas: List<Any?>?, position: Int): Boolean {
        var wasActive = false
        if (datas != null) {
            val data = datas[position]
            if (data != null && data is CourseItem) {
                wasActive = !data.studyState && data.wasUnlock && !data.isAdvanceAD
            }
        }
        return wasActive

    }

    override fun getItemView(context: Context): View? {
        return null
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_course_mine_v2
    }

    override fun convert(holder: RVBaseViewHolder?, datas: List<Any>?, position: Int) {
        super.convert(holder, datas, position)

        // Null datas or a non-CourseItem element leaves item null, so nothing beyond the super
        // call is bound.
        var data: Any? = null
        datas?.let {
            data = datas[position]
        }

        val item = if (data is CourseItem) data else null
        if (item != null) {
            holder?.let { it ->
                it.getView<View?>(R.id.tv_last_time)?.apply {
                    // The badge is VISIBLE only when the predicate, or the view model if there is
                    // no predicate, returns true; a null result hides it.
                    visibility = if ((isSchoolLastStudyPopItem?.invoke(item) ?: viewmodule?.isLastStudyItem(item)) == true) View.VISIBLE else View.GONE
                }
                val lottieAnimationView = it.getView<LottieAnimationView>(R.id.lottie_item_course)
                // In LastUnlockSelected mode the Lottie view is always hidden and breathing
                // follows item.selected through the companion helper.
                if (breathMode == CourseBreathMode.LegacyFreeCourse && item.courseFreeState) {
                    playAnimate(it,lottieAnimationView)
                } else {
                    lottieAnimationView.visibility = View.GONE
                    if (breathMode == CourseBreathMode.LastUnlockSelected) restartBreathingIfNeeded(it, item, breathMode)
                }
                // liveState is true for live status 1 or 2; a null newLive gives false.
                val liveState = item.newLive?.run {
                    status == 1 || status == 2
                } ?: false
                // The shadow is hidden only for an unlocked item with no live room; for example,
                // wasUnlock true with status 2 keeps it visible.
                it.getView<View>(R.id.ll_shadow).visibility =
                    if (item.wasUnlock && !liveState) View.GONE else View.VISIBLE

                updateLiveRoomStatus(it, item.newLive)

                // The section title shows only when isShowTitle is non-null and needShowTitle is
                // true; otherwise it is hidden.
                item.isShowTitle?.let { title ->
                    if (item.needShowTitle) {
                        it.setVisible(R.id.tv_item_course_title, true)
                        it.setText(R.id.tv_item_course_title, title)
                    } else {
                        it.setVisible(R.id.tv_item_course_title, false)
                    }
                } ?: kotlin.run {
                    it.setVisible(R.id.tv_item_course_title, false)
                }
                // An unlockTime of 0 marks the guide lesson, which gets fixed title texts; any
                // other value is treated as seconds and multiplied by 1000 for DateUtil.
                if (item.unlockTime == 0L) {
                    it.setText(cn.melberix.cv.imview.R.id.tvTitle, MainApplication.get().getString(R.string.guide_class))
                    it.setText(R.id.tv_item_course_title, "先导课")
                } else {
                    it.setText(cn.melberix.cv.imview.R.id.tvTitle, DateUtil.getCourseTime(item.unlockTime * 1000))
                }
                it.setText(R.id.tv_course_type, item.packageName)
                it.setText(R.id.tv_course_title, item.courseName)
                // 显示星星完成情况
                showStars(it, item.countStars, item.totalStars)
                // 状态
                val tv_status = it.getView<FontTextView>(R.id.tv_status)
                val tvTitle = it.getView<TextView>(cn.melberix.cv.imview.R.id.tvTitle)

                // This visibility is overwritten further down for active items and stays only on
                // the inactive path.
                tvTitle.visibility = if (item.isShowTime) View.VISIBLE else View.INVISIBLE
                // 未学习的课程， 按钮文案为 去上课， 已学习状态的按钮根据状态展示
                when {
                    !item.studyState ->
                        it.setText(R.id.btn_item_course_action, MainApplication.get().getString(R.string.home_go_course))
                    item.bcmWorkState == 3 ->
                        it.setText(R.id.btn_item_course_action, MainApplication.get().getString(R.string.go_make))
                    item.videoWorkState == 0 ->
                        it.setText(R.id.btn_item_course_action, MainApplication.get().getString(R.string.go_explain))
                    else ->
                        it.setText(R.id.btn_item_course_action, MainApplication.get().getString(R.string.home_go_course))
                }
                // 未激活
                if (!item.wasActive) {
                    // Inactive items return here, so the action-button and unlock-time
                    // visibilities below are not updated for them.
                    tv_status.visibility = View.VISIBLE
                    tv_status.text = string(R.string.course_wait_obtain)
                    tv_status.backgroundTintList = ColorStateList.valueOf(color(R.color.main_color_e4ecff))
                    tv_status.setTextColor(color(R.color.main_color_1e4eff))
                    return
                }

                // liveState being true means newLive is non-null here, and only status 2 counts as
                // a running live room.
                val existLiveRoom = liveState && item.newLive!!.status == 2
                // The action button and the unlock-time text are shown in opposite cases, so
                // exactly one of them is visible on an active card.
                it.getTextView(R.id.btn_item_course_action).visibility =
                    if (item.wasUnlock || existLiveRoom) View.VISIBLE else View.GONE
                it.getTextView(R.id.tv_unlock_time).visibility =
                    if (!item.wasUnlock && !existLiveRoom) View.VISIBLE else View.GONE

                tvTitle.visibility = if (!item.wasUnlock && !existLiveRoom) View.INVISIBLE else View.VISIBLE
                // 未解锁
                if (!item.wasUnlock && !existLiveRoom) {
                    // Locked with no running live room: shows the unlock time and a grey status
                    // chip, then stops before the handler chain.
                    it.setText(R.id.tv_unlock_time, DateUtil.getUnlockTimeStr(item.unlockTime))
                    tv_status.visibility = View.VISIBLE
                    tv_status.text = string(R.string.main_text_unlocked)
                    tv_status.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(MainApplication.get(), R.color.main_color_e6e7e8)
                    )
                    tv_status.setTextColor(ContextCompat.getColor(MainApplication.get(), R.color.main_color_5a5f6a))
                    return
                }

                // 已经完成了所有状态
                if (isFinalStatus(item)) {
                    // isFinalStatus uses the flags stored on the item by an earlier bind, so a
                    // card whose tasks all reached a final state hides its status here.
                    tv_status.visibility = View.GONE
                    return
                } else {
                    // 状态逻辑
                    val handler = PhotoWorkStateHandler()
                    // A new chain is built on every bind, so handlers carry no state between
                    // cards.
                    val bmcWorkHandler = BcmWorkStateHandler()
                    val videoHandler = VideoSignStateHandler()
                    val chanllengeHandler = ChanllengeWorkStateHandler()

                    // 注意顺序
                    handler.nextHandler = bmcWorkHandler
                    // Only the head handler is called below, so the other three are reached only
                    // through these nextHandler links, in the order photo, bcm, video, challenge.
                    bmcWorkHandler.nextHandler = videoHandler
                    videoHandler.nextHandler = chanllengeHandler

                    // Arguments are positional, so their order must match the ComplexStatusBean
                    // constructor.
                    val statusBean = ComplexStatusBean(
                        item.photoWorkState,
                        item.bcmWorkState,
                        item.videoWorkState,
                        item.homeworkState,
                        item.bcmWorkClick,
                        item.homeworkClick,
                        item.videoWorkClick,
                        item.packageContentType,
                        item.editorType
                    )
                    val statusResultBean = handler.handleStatus(statusBean)
                    // A null result hides the chip and leaves the item's final-status flags
                    // unchanged.
                    if (statusResultBean == null) {
                        tv_status.visibility = View.GONE
                    } else {
                        tv_status.text = MainApplication.get().getString(statusResultBean.stringRes)
                        tv_status.backgroundTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                MainApplication.get(),
                                statusResultBean.tintBgColorRes
                            )
                        )
                        tv_status.setTextColor(
                            ContextCompat.getColor(
                                MainApplication.get(),
                                statusResultBean.textColorRes
                            )
                        )
                        // These flags are kept on the item so the next bind can skip the chain
                        // once every task is final.
                        item.isBcmWorkFinalStatus = statusResultBean.isBcmWorkFinalStatus
                        item.isVideoSignFinalStatus = statusResultBean.isVideoSignFinalStatus
                        item.isChanllengeWorkFinalStatus = statusResultBean.isChanllengeWorkFinalStatus
                        tv_status.visibility = View.VISIBLE
                    }
                }


            }
        }
    }

    private fun isFinalStatus(item: CourseItem?): Boolean {
        // A null item counts as final.
        return if (item == null) {
            true
        } else {
            val bcmFinal = item.bcmWorkState.let {
                // A state of -1 counts that task as final without checking its stored flag.
                if (it == -1) true else item.isBcmWorkFinalStatus
            }
            val videoFinal = item.videoWorkState.let {
                if (it == -1) true else item.isVideoSignFinalStatus
            }
            val challengeFinal = item.homeworkState.let {
                if (it == -1) true else item.isChanllengeWorkFinalStatus
            }
            // For example, bcmWorkState -1 and videoWorkState 0 with isVideoSignFinalStatus false
            // give false, so the chain runs again.
            bcmFinal && videoFinal && challengeFinal
        }
    }

    private fun playAnimate(itemView: RVBaseViewHolder, lottieAnimationView: LottieAnimationView) {
        // Starts the same scale animation that restartBreathingIfNeeded uses, then plays the shine
        // Lottie loaded from the assets path.
        itemView.getView<View>(R.id.group).let { view ->
            val scaleAnim = AnimationUtils.loadAnimation(view.context, R.anim.scale_course_item)
            view.startAnimation(scaleAnim)
        }
        lottieAnimationView.visibility = View.VISIBLE
        lottieAnimationView.setAnimation("lottie/shaoguang_lottie.json")
        lottieAnimationView.playAnimation()
    }

    private fun updateLiveRoomStatus(itemView: RVBaseViewHolder, liveRoomBean: LiveRoomBean?) {
        val lottieLiveRoom = itemView.getView<LottieAnimationView>(R.id.lottie_live_room)
        val teacherTV = itemView.getView<TextView>(R.id.tv_live_teach_name)
        // With no live room, every live-room view is hidden, the same as the else branch below.
        if (liveRoomBean == null) {
            lottieLiveRoom.visibility = View.GONE
            itemView.setVisible(R.id.tv_live_teach_name, false)
            itemView.setVisible(R.id.tv_live_room_start_time, false)
            itemView.setVisible(R.id.iv_live_room, false)
            itemView.setVisible(R.id.tv_live_status, false)
        } else {
            liveRoomBean.run {
                when (status) {
                    //  直播中的直播间（未到点） 1
                    1 -> {
                        // Status 1 shows the static live icon and the start time, and gives the
                        // teacher name the wider dp_69 limit.
                        lottieLiveRoom.visibility = View.GONE
                        itemView.setVisible(R.id.iv_live_room, true)
                        itemView.setVisible(R.id.tv_live_teach_name, true)
                        itemView.setVisible(R.id.tv_live_room_start_time, true)
                        itemView.setVisible(R.id.tv_live_status, true)
                        teacherTV.text = teacherName
                        teacherTV.setMaxWidth(dimen(cn.melberix.cv.imview.R.dimen.dp_69))
                        itemView.setText(R.id.tv_live_status, "直播")
                        itemView.setText(
                            R.id.tv_live_room_start_time,
                            "${DateUtil.getLiveRoomUnlockTime(startTime)} 开始"
                        )
                    }
                    //  直播中的直播间（已到点） 2
                    2 -> {
                        // Status 2 swaps the static icon for the Lottie animation, which leaves
                        // the teacher name only dp_59 of width.
                        itemView.setVisible(R.id.iv_live_room, false)
                        itemView.setVisible(R.id.tv_live_teach_name, true)
                        itemView.setVisible(R.id.tv_live_room_start_time, true)
                        itemView.setVisible(R.id.tv_live_status, true)
                        lottieLiveRoom.visibility = View.VISIBLE
                        teacherTV.text = teacherName
                        teacherTV.setMaxWidth(dimen(cn.melberix.cv.imview.R.dimen.dp_59))
                        itemView.setText(R.id.tv_live_status, "直播中")
                        val duration =
                            ceil((System.currentTimeMillis() - startTime * 1000).toDouble() / 1000 / 60).toInt()
                        itemView.setText(R.id.tv_live_room_start_time, MainApplication.get().getString(R.string.live_room_time, duration))
                    }
                    else -> {
                        // Any other status hides the whole live-room block.
                        lottieLiveRoom.visibility = View.GONE
                        itemView.setVisible(R.id.tv_live_teach_name, false)
                        itemView.setVisible(R.id.tv_live_room_start_time, false)
                        itemView.setVisible(R.id.iv_live_room, false)
                        itemView.setVisible(R.id.tv_live_status, false)
                    }
                }
            }
        }
    }
}
