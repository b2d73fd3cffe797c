/*
 * Binds a CourseItem row in a course list. It loads the cover with a placeholder chosen by whether
 * the item is an advance ad, and sets lock icon visibility from unlock state and live status. It
 * clips the lock background to rounded corners with CourseOutlineProvider, and sends row clicks
 * through an optional interceptor before the listener. Subclasses provide the layout and view-type
 * check, may set courseClickInterceptor, and may call showStars to draw up to three stars.
 */
package com.melberix.lunar.delegates

import android.view.View
import android.widget.ImageView

import com.melberix.lunar.bean.CourseItem
import com.melberix.lunar.bean.LiveRoomBean
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunarb2c.R
import com.prinetia.xzz.adapter.rv.delegate.ItemViewDelegate
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder

/**
 *@breif  课程列表分发器基类
 *
 */
abstract class BaseCourseDelegate(private val onCourseClickListener: OnCourseClickListener? = null) :
        ItemViewDelegate<Any> {

    companion object

    /** 点击拦截：返回 true 时不再回调 onCourseClickListener */
    protected var courseClickInterceptor: ((CourseItem) -> Boolean)? = null

    /**
     * 课程列表item点击回调
     */
    interface OnCourseClickListener {
        /**
         * Receives the bound CourseItem itself, passed as Any.
         */
        fun onCourseClick(item: Any)
    }

    override fun convert(holder: RVBaseViewHolder?, t: List<Any>?, position: Int) {
        // Stops without binding when the list is null or the element at position is not a
        // CourseItem.
        val item = t?.get(position) as? CourseItem ?: return
        holder?.apply {
            // Advance-ad items pass ic_course_informal_icon for both drawable arguments; all other
            // items pass ic_course_default for both.
            if (item.isAdvanceAD) {
                GlideUtils.load(
                        item.coursePreviewUrl,
                        getView(R.id.iv_cover) as ImageView,
                        R.drawable.ic_course_informal_icon,
                        R.drawable.ic_course_informal_icon
                )
            } else {
                GlideUtils.load(
                        item.coursePreviewUrl,
                        getView(R.id.iv_cover) as ImageView,
                        R.drawable.ic_course_default,
                        R.drawable.ic_course_default
                )
            }
            // 直播状态 2 或 1 时不显示锁
            val isLiving = item.newLive?.status == 2 ||
                    item.newLive?.status == 1
            // The lock shows only when the course is locked and not live. Example: wasUnlock=false
            // with status=1 hides it, while wasUnlock=false with a null newLive shows it, because
            // a null status counts as not live.
            getView<View>(com.melberix.cmadview.R.id.iv_lock).visibility =
                    if (!item.wasUnlock && !isLiving) View.VISIBLE else View.GONE

            // The background follows only wasUnlock, so a locked live course keeps the background
            // while its lock icon is hidden. clipToOutline makes the rounded outline actually clip
            // the view.
            getView<View>(R.id.iv_lock_bg)?.run {
                visibility = if (item.wasUnlock) View.GONE else View.VISIBLE
                outlineProvider = CourseOutlineProvider(this@apply)
                clipToOutline = true
            }
            // Each bind replaces the previous listener, so a recycled row reports its current
            // item. An interceptor returning true swallows the click; a false result or no
            // interceptor passes it to onCourseClickListener.
            itemView.setOnClickListener {
                if (courseClickInterceptor?.invoke(item) == true) return@setOnClickListener
                onCourseClickListener?.onCourseClick(item)
            }
        }
    }

    /**
     * 根据学习进度显示评星
     * @param isUnLock 点亮的星星数量
     * @param processStage 显示的星星数量
     */
    protected fun showStars(holder: RVBaseViewHolder?, isUnLock: Int, processStage: Int) {
        // processStage sets how many of the three stars are visible. Zero or less hides all of
        // them, and 3 or more shows all.
        holder?.apply {
            if (processStage <= 0) {
                setVisible(R.id.iv_star1, false)
                setVisible(R.id.iv_star2, false)
                setVisible(R.id.iv_star3, false)
            } else if (processStage == 1) {
                setVisible(R.id.iv_star1, true)
                setVisible(R.id.iv_star2, false)
                setVisible(R.id.iv_star3, false)
            } else if (processStage == 2) {
                setVisible(R.id.iv_star1, true)
                setVisible(R.id.iv_star2, true)
                setVisible(R.id.iv_star3, false)
            } else {
                setVisible(R.id.iv_star1, true)
                setVisible(R.id.iv_star2, true)
                setVisible(R.id.iv_star3, true)
            }

            // isUnLock sets how many stars, counted from the first, use the lit image, with the
            // same clamping. Example: processStage=2 and isUnLock=1 shows stars 1 and 2 with only
            // star 1 lit.
            if (isUnLock <= 0) {
                setImageResource(R.id.iv_star1, R.mipmap.main_course_star_grey)
                setImageResource(R.id.iv_star2, R.mipmap.main_course_star_grey)
                setImageResource(R.id.iv_star3, R.mipmap.main_course_star_grey)
            } else if (isUnLock == 1) {
                setImageResource(R.id.iv_star1, R.mipmap.main_course_star_light)
                setImageResource(R.id.iv_star2, R.mipmap.main_course_star_grey)
                setImageResource(R.id.iv_star3, R.mipmap.main_course_star_grey)
            } else if (isUnLock == 2) {
                setImageResource(R.id.iv_star1, R.mipmap.main_course_star_light)
                setImageResource(R.id.iv_star2, R.mipmap.main_course_star_light)
                setImageResource(R.id.iv_star3, R.mipmap.main_course_star_grey)
            } else {
                setImageResource(R.id.iv_star1, R.mipmap.main_course_star_light)
                setImageResource(R.id.iv_star2, R.mipmap.main_course_star_light)
                setImageResource(R.id.iv_star3, R.mipmap.main_course_star_light)
            }
        }

    }

}
