/*
 * Renders a free-course banner (view type 7) whose item is a List rather than a bean. Only the
 * first element is used. One image view both shows `resourceUrl` and opens the course through
 * `clickFreeCourse`.
 */
package com.melberix.zhongcao.adapter.feeds.provider

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melberix.zhongcao.R
import com.melberix.zhongcao.bean.feeds.FeedsFreeCourseBean
import com.melberix.zhongcao.helper.ZcHelper
import com.melberix.zhongcao.util.filterClick

/**
 * Description: 信息流 免费课程
 */
class FeedsFreeCourseProvider : BaseItemProvider<Any>() {

    override val itemViewType: Int get() {
        return 7
    }

    override val layoutId: Int get() {
        return R.layout.item_provider_feeds_free_course
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        val wrapper = item as? List<*> ?: return
        // Precondition: the list is non-empty and its first element is a FeedsFreeCourseBean. An
        // empty list throws IndexOutOfBoundsException, and the hard cast throws ClassCastException
        // for any other type. Any later elements are ignored.
        val bean = wrapper[0] as FeedsFreeCourseBean
        // The click handler and the image load target the same view, `iv_course_bg`.
        helper.getViewOrNull<ImageView>(R.id.iv_course_bg)
            ?.filterClick {
                ZcHelper.zcFeedsClick?.clickFreeCourse(it.context, bean)
            }
        ZcHelper.imageLoad?.loadUrl(
            helper.getViewOrNull(R.id.iv_course_bg),
            bean.resourceUrl,
            R.mipmap.zc_img_holder_hor
        )
    }
}
