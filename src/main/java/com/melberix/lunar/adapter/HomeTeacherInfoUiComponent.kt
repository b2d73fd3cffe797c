/*
 * Binds a teacher-info block: it sets a title, shows or hides a "more" link, and fills three fixed
 * image slots with teacher photos. Each shown photo and the "more" link open a route through
 * router and send a click statistic through CmHelper. The title falls back to a fixed string when
 * the data's title is null or empty. The root view is tagged with the bound data for exposure
 * tracking.
 */
package com.melberix.lunar.adapter

import android.view.View
import android.widget.ImageView
import com.melberix.lunar.bean.HomeTeacherInfoComponent
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

class HomeTeacherInfoUiComponent : BaseUiComponent<HomeTeacherInfoComponent>() {
    override val layoutId: Int = R.layout.home_teacher_info

    override fun onBindData(data: HomeTeacherInfoComponent) {
        super.onBindData(data)
        // Stores the bound component under exposure_data, so any code that reads this tag from the
        // root view gets the current data.
        rootView?.setTag(R.id.exposure_data, data)
        // The slot order here is the fill order: the first teacher goes to teacher_info_1, and so
        // on.
        val imageViews = arrayOf(
            containerView.findViewById<ImageView>(R.id.teacher_info_1),
            containerView.findViewById<ImageView>(R.id.teacher_info_2),
            containerView.findViewById<ImageView>(R.id.teacher_info_3))
        imageViews.asList().let {
            // Goes up once per teacher bound, so teacher i lands in imageViews[i].
            var index = 0
            data.teacherInfoList.let { teacherInfoList ->
                containerView.findViewById<FontTextView>(R.id.title)
                    .text = if (teacherInfoList.title.isNullOrEmpty()) "教研实力" else teacherInfoList.title
                // With no moreUrl, both the text and the arrow are hidden and no click listener is
                // set on getMore in this branch.
                if (teacherInfoList.moreUrl.isNullOrEmpty()) {
                    containerView.findViewById<FontTextView>(R.id.getMoreTx).visibility = View.GONE
                    containerView.findViewById<ImageView>(R.id.getMoreArrow).visibility = View.GONE
                } else {
                    containerView.findViewById<FontTextView>(R.id.getMoreTx).visible()
                    containerView.findViewById<ImageView>(R.id.getMoreArrow).visible()
                    containerView.findViewById<View>(R.id.getMore)
                        .setOnClickListener {
                            router(it.context,
                                teacherInfoList.moreUrl)

                            CmHelper.sendHomeResearchTeacherPicClickEvent(it.context)
                        }
                }
                // take(imageViews.size) caps the list at three, which keeps index within 0..2. For
                // example, five teachers fill all three slots, and two teachers touch only slots 0
                // and 1. A null list leaves every slot untouched.
                teacherInfoList.excellentTeachersItems?.take(imageViews.size)?.forEach { personItem ->
                    imageViews[index].load(personItem.imgUrl,
                        radius = dimen(cn.melberix.cv.imview.R.dimen.dp_8))
                    imageViews[index].setOnClickListener {
                        router(it.context, personItem.router)

                        // A missing name is sent as an empty string.
                        CmHelper.sendHomeResearchTeacherPicClickEvent(it.context,
                            name = personItem.name ?: "")
                    }
                    index += 1
                }
            }
        }
    }
}
