/*
 * Renders a course card (view type 2) from a FeedsCourseBean. It extends the plain
 * BaseItemProvider, so unlike the exposure providers it reports nothing when shown. `convert` only
 * checks the item type and hands off to `initCourseUI`. `initCourseUI` loads the preview image,
 * sets the name and star count, and makes the background open the course.
 */
package com.melberix.zhongcao.adapter.feeds.provider

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.zhongcao.R
import com.melberix.zhongcao.bean.feeds.FeedsCourseBean
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.util.filterClick
import com.melberix.zhongcao.view.ZCStarView

/**
 * Description: 信息流 课程
 */
class FeedsCourseProvider : BaseItemProvider<Any>() {

    override val itemViewType: Int get() {
        return 2
    }

    override val layoutId: Int get() {
        return R.layout.item_provider_feeds_course
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        // A row whose item is not a FeedsCourseBean stays unbound and keeps whatever a recycled
        // view last showed.
        val wrapper = item as? FeedsCourseBean ?: return
        initCourseUI(helper, wrapper)
    }

    /**
     * 课程的UI
     */
    private fun initCourseUI(helper: BaseViewHolder, item: FeedsCourseBean) {
        ZcHelper.imageLoad?.loadUrl(
            helper.getViewOrNull(R.id.iv_course_img),
            item.coursePreviewUrl,
            R.mipmap.zc_img_holder_hor
        )
        helper.getViewOrNull<TextView>(R.id.tv_course_title)?.text = item.courseName
        // `countStars` is passed unchanged to the star view.
        helper.getViewOrNull<ZCStarView>(R.id.star_view)?.updateStatus(item.countStars)
        // Only the background view is clickable. The title and stars do not react to taps.
        helper.getViewOrNull<View>(R.id.iv_course_bg)?.apply {
            filterClick {
                ZcHelper.zcFeedsClick?.clickCourse(it.context, item)
            }
        }
    }
}
