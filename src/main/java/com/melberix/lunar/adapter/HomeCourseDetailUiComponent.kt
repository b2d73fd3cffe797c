/*
 * Shows one course card with a preview image, a name and a zero-to-three star rating, and sends a
 * lesson-navigation event when the card is clicked. onCreateLayout strips the root's horizontal
 * padding, and its side margins on tablets, and records isPad. onBindData then uses isPad to widen
 * the card background to 80% of the screen on tablets.
 */
package com.melberix.lunar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melberix.lunar.bean.GoToLessonEvent
import com.melberix.lunar.bean.HomeCourseDetailComponent
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.componentbase.uicomponent.UiAdapter
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.home_course_detail_component.view.*
import org.greenrobot.eventbus.EventBus

class HomeCourseDetailUiComponent : BaseUiComponent<HomeCourseDetailComponent>() {
    override val layoutId: Int = R.layout.home_course_detail_component
    private var isPad = false

    override fun onCreateLayout(inflater: LayoutInflater, parent: ViewGroup?): View {
        val layout = super.onCreateLayout(inflater, parent)
        isPad = ScreenUtils.isPad(inflater.context)
        // Horizontal padding is zeroed while top and bottom padding are kept. The layout params
        // are replaced by a MarginLayoutParams copy: tablets get left and right margins of 0, and
        // other devices keep their existing margins, or 0 if the old params carried no margins.
        layout?.run {
            val t = paddingTop
            val b = paddingBottom
            setPadding(0, t, 0, b)

            val lp = ViewGroup.MarginLayoutParams(layoutParams)
            if (isPad) {
                val l = 0
                val r = 0
                lp.leftMargin = l
                lp.rightMargin = r
            } else {
                val l = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
                val r = (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0

                lp.leftMargin = l
                lp.rightMargin = r
            }
            layoutParams = lp
        }
        return layout
    }

    override fun onBindData(data: HomeCourseDetailComponent, position: Int) {
        rootView?.setTag(R.id.exposure_data, data)
        containerView.homeCdWrap.layoutParams = if (data.compIndex == 1) ViewGroup.MarginLayoutParams(
            containerView.homeCdWrap.layoutParams
        ) else ViewGroup.MarginLayoutParams(containerView.homeCdWrap.layoutParams)

        if (isPad) {
            containerView.homeCdBg.layoutParams.width = (ScreenUtils.getScreenWidth() * 0.8f).toInt()
        }
        // The corner radius is the dp_12 dimension in pixels, truncated to an Int. A failed load
        // shows item_default_error, and a null course name below shows as empty text.
        containerView.homeCdIcon.load(data.coursePreviewUrl,
            errorImg = R.mipmap.item_default_error, radius = containerView.homeCdIcon.getContext()
                .resources.getDimension(cn.melberix.cv.imview.R.dimen.dp_12).toInt())
        containerView.homeCdTitle.text = data.courseName ?: ""
        // Counts 0, 1 and 2 fill that many stars. Any other value, whether 3, 5 or -1, falls to
        // else and fills all three.
        when (data.courseStarCount) {
            1 -> {
                containerView.homeCdStarOne.load(R.mipmap.home_star_full)
                containerView.homeCdStarTwo.load(R.mipmap.home_star_empty)
                containerView.homeCdStarThree.load(R.mipmap.home_star_empty)
            }
            2 -> {
                containerView.homeCdStarOne.load(R.mipmap.home_star_full)
                containerView.homeCdStarTwo.load(R.mipmap.home_star_full)
                containerView.homeCdStarThree.load(R.mipmap.home_star_empty)
            }
            0 -> {
                containerView.homeCdStarOne.load(R.mipmap.home_star_empty)
                containerView.homeCdStarTwo.load(R.mipmap.home_star_empty)
                containerView.homeCdStarThree.load(R.mipmap.home_star_empty)
            }
            else -> {
                containerView.homeCdStarOne.load(R.mipmap.home_star_full)
                containerView.homeCdStarTwo.load(R.mipmap.home_star_full)
                containerView.homeCdStarThree.load(R.mipmap.home_star_full)
            }
        }
    }

    override fun onClick(holder: UiAdapter.UiViewHolder, data: HomeCourseDetailComponent, view: View, position: Int) {
        // The event carries no course data, so every card and position sends the same event.
        EventBus.getDefault().post(GoToLessonEvent())
    }

    companion object
}
