/*
 * Binds one award into a card that shows up to two students, with each student slot filled from
 * the award's info list by index. Layout is sized from the screen width captured at construction,
 * and one of three branches is chosen: single item, tablet or phone. The owning component must set
 * onlyOneItem before binding starts. Clicking a student slot routes to that student's target and
 * sends a stat event. Clicking the whole card routes to the award's moreUrl.
 */
package com.melberix.lunar.adapter

import android.view.View
import android.widget.ImageView
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.AwardsItem
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.componentbase.tools.padding
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.item_home_excellent_student.*

class HomeExcellentStudentItemViewBinder : CmItemViewBinder<AwardsItem>() {

    // When true, the award header spans the full screen width minus 16dp on each side, instead of
    // a fraction of the screen width.
    var onlyOneItem = false

    var rootViewOnClickListener: RootViewOnClickListener? = null


    // Groups the four views of one student slot, so each info entry can be written by its index.
    class StudentUiItem(val imageView: ImageView, val nameTv: FontTextView, val awardName: FontTextView, val bgView: View)

    // Both values are read once per binder instance, so later screen-size changes are not picked
    // up by this instance.
    private val isPad: Boolean = ScreenUtils.isPad(MainApplication.context)
    private val screenWidth: Int = ScreenUtils.getScreenWidth()

    override fun onBindData(holder: LayoutContainerViewHolder,
        data: AwardsItem,
        position: Int
    ): Unit = holder.run {
        /**
         * The item root carries its award, so the component's exposure tracking can find the award
         * behind a visible view.
         */
        item_root?.setTag(R.id.exposure_data,data)
        val studentList: List<StudentUiItem> =
            listOf(
                StudentUiItem(
                    student_pic1,
                    student_name1,
                    use_award1,
                    student1
                ),
                StudentUiItem(
                    student_pic2,
                    student_name2,
                    use_award2,
                    student2
                )
            )

        if (position == 0) {
            // Only the first card gets the extra 16dp left margin, which sets it in from the row's
            // start.
            item_root.margin(leftMargin = dimen(R.dimen.dp_16), rightMargin = dimen(R.dimen.dp_8))
        }

        if (onlyOneItem) {
            awards_name.layoutParams.width =
                screenWidth - dimen(R.dimen.dp_16) * 2
            // With a 375-pixel screen, the spacer is 375*14/375 = 14 px tall; integer division
            // truncates any fractional part.
            center_view.layoutParams.height = screenWidth * 14 / 375
        } else
            if (isPad) {
                // For a 1600-pixel tablet, the header is 1000 px wide and the spacer is 16000/375
                // = 42 px tall.
                awards_name.layoutParams.width = (screenWidth * 0.625).toInt()
                awards_name.padding(dimen(R.dimen.dp_20), 0, 0, 0)
                student_pic1.margin(dimen(R.dimen.dp_20), 0, 0, 0)
                medal.margin(0,0,dimen(R.dimen.dp_20),0)
                center_view.layoutParams.height = screenWidth * 10 / 375
            } else {
                // For a 1080-pixel phone, the header is 864 px wide and the spacer is 15120/375 =
                // 40 px tall.
                awards_name.layoutParams.width = (screenWidth * 0.8).toInt()
                center_view.layoutParams.height = screenWidth * 14 / 375
            }

        awards_name.text = data.awardsName

        // The second card uses the alternate background and medal
        if (position == 1) {
            awards_name.setBackgroundResource(R.drawable._bg_bfe7fe_corner_12_onlytop)
            bg_bottom_view.setBackgroundResource(R.drawable._bg_dfe3fe_corner_12_onlybottom)
            medal.setImageResource(R.drawable.ic_home_medal2)
        }

        /**
         * Info entry 0 fills the first slot and entry 1 fills the second. A null info list leaves
         * both slots unchanged.
         */
        data.studentAwardsInfos?.forEachIndexed { index, item ->
            studentList[index].awardName.text = item.title
            studentList[index].imageView.load(item.imgUrl, radius = dimen(R.dimen.dp_8))
            studentList[index].nameTv.text = item.name
            studentList[index].bgView.setOnClickListener { view ->
                router(view.context, item.router)
                // A missing award id is sent as "0", and missing names are sent as empty strings.
                CmHelper.sendHomeShaoyuanshiCardClickEvent(view.context, data.id?:"0",data.awardsName?:"",item.name?:"")
            }
        }


        /**
         * When the award has no moreUrl, the click is consumed but does nothing.
         */
        item_root.setOnClickListener { view ->
            data.moreUrl?.let { moreUrl ->
                router(view.context, moreUrl)
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.item_home_excellent_student

    interface RootViewOnClickListener {

    }

}
