/*
 * Binds one home-page course ticket card from a HomeCourseDetailComponent and decides where a tap
 * on it leads. onBindData sets the card background, title, user and class lines, a rounded preview
 * image and a three-star rating, and it looks up every view again in containerView on each bind.
 * onClick opens one of two course-detail screens for unlocked courses, chosen by lessonType, and
 * posts an event for locked ones. The lifecycle hooks are empty overrides.
 */
package com.melberix.lunar.adapter.itemdecoration

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.melberix.lunar.R
import com.melberix.lunar.activity.course.CourseDetailActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.bean.GoToLessonEvent
import com.melberix.lunar.bean.HomeCourseDetailComponent
import com.melberix.lunar.bean.HomePageResponse
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.componentbase.uicomponent.UiAdapter
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import org.greenrobot.eventbus.EventBus

class HomeTicketUiComponent : BaseUiComponent<HomeCourseDetailComponent>() {
    private var layoutId: Int = 0
    private var isPad = false

    private var mData: HomePageResponse? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Reads whether the device is a pad from the inflater's context before the base class inflates
     * the layout.
     */
    override fun onCreateLayout(inflater: LayoutInflater, parent: ViewGroup?): View {
        isPad = ScreenUtils.isPad(inflater.context)
        return super.onCreateLayout(inflater, parent)
    }

    override fun onBindData(
        data: HomeCourseDetailComponent,
        position: Int
    ) {
        // A null mData or list is not equal to 0, so it takes the white branch, and only an empty
        // list gets the gradient card.
        if (mData?.formalCoursesItems?.size == 0) {
            containerView.findViewById<ConstraintLayout>(R.id.ticket_wrap)
                .background =  containerView.findViewById<ConstraintLayout>(R.id.ticket_wrap)
                .context.resources.getDrawable(com.melberix.lunarb2c.R.drawable.gradient_card_bg)
        } else {
            containerView.findViewById<ConstraintLayout>(R.id.ticket_wrap)
                .setBackgroundColor( containerView.findViewById<ConstraintLayout>(R.id.ticket_wrap)
                    .context.resources.getColor(com.melberix.boxtool.R.color.white))
        }

        containerView.findViewById<FontTextView>(R.id.home_ticket_title).text = data.title
        // An empty or null title hides the view; any other title shows it.
        if (TextUtils.isEmpty(data.title)) {
            containerView.findViewById<FontTextView>(R.id.home_ticket_title).visibility = View.GONE
        } else {
            containerView.findViewById<FontTextView>(R.id.home_ticket_title).visibility = View.VISIBLE
        }

        // A null cached user info or fullname sets the text to null rather than to an empty
        // string.
        containerView.findViewById<FontTextView>(R.id.user_name).text = MelbeRixHelper.cachedUserInfo?.fullname
        // String templates print a null termIndex or className as the word "null". For example,
        // termIndex 3 and className "A" give 探月3号A班.
        containerView.findViewById<FontTextView>(R.id.term_name).text = "探月${data.termIndex}号${data.className}班"
        containerView.findViewById<FontTextView>(R.id.ticket_course_name).text = data.courseName ?: ""


        // Converts the dp_12 dimension to pixels for the device density, and toInt truncates the
        // result. For example, 12dp at density 2.75 is 33.0, which becomes 33. The value is passed
        // to load as roundTime together with isRound.
        val roundTime = containerView.findViewById<ImageView>(R.id.homeTicketIcon).context.resources
            .getDimension(cn.melberix.cv.imview.R.dimen.dp_12).toInt()
        // errorDrawId names the fallback image handed to load for this preview URL.
        containerView.findViewById<ImageView>(R.id.homeTicketIcon)
            .load(
                data.coursePreviewUrl,
                errorDrawId = com.melberix.lunarb2c.R.mipmap.item_default_error,
                isRound = true,
                roundTime = roundTime
            )
        // Fills stars from the left. Counts 0, 1 and 2 show that many full stars. Any other value,
        // including 3, larger counts and negative numbers, falls to else and shows three full
        // stars. For example, -1 or 5 both give three.
        when (data.courseStarCount) {
            0 -> {
                containerView.findViewById<ImageView>(R.id.homeTicketStarOne)
                    .load(com.melberix.lunarb2c.R.mipmap.star_empty)
                containerView.findViewById<ImageView>(R.id.homeTicketStarTwo)
                    .load(com.melberix.lunarb2c.R.mipmap.star_empty)
                containerView.findViewById<ImageView>(R.id.homeTicketStarThree)
                    .load(com.melberix.lunarb2c.R.mipmap.star_empty)
            }

            1 -> {
                containerView.findViewById<ImageView>(R.id.homeTicketStarOne)
                    .load(com.melberix.lunarb2c.R.mipmap.star_full)
                containerView.findViewById<ImageView>(R.id.homeTicketStarTwo)
                    .load(com.melberix.lunarb2c.R.mipmap.star_empty)
                containerView.findViewById<ImageView>(R.id.homeTicketStarThree)
                    .load(com.melberix.lunarb2c.R.mipmap.star_empty)

            }
            2 -> {
                containerView.findViewById<ImageView>(R.id.homeTicketStarOne)
                    .load(com.melberix.lunarb2c.R.mipmap.star_full)
                containerView.findViewById<ImageView>(R.id.homeTicketStarTwo)
                    .load(com.melberix.lunarb2c.R.mipmap.star_full)
                containerView.findViewById<ImageView>(R.id.homeTicketStarThree)
                    .load(com.melberix.lunarb2c.R.mipmap.star_empty)
            }
            else -> {
                containerView.findViewById<ImageView>(R.id.homeTicketStarOne)
                    .load(com.melberix.lunarb2c.R.mipmap.star_full)
                containerView.findViewById<ImageView>(R.id.homeTicketStarTwo)
                    .load(com.melberix.lunarb2c.R.mipmap.star_full)
                containerView.findViewById<ImageView>(R.id.homeTicketStarThree)
                    .load(com.melberix.lunarb2c.R.mipmap.star_full)
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }
    /**
     * Runs the base click handling first, then routes on wasUnlock and lessonType. Only lessonType
     * 1 or 2 goes to CourseDetailActivity, and every other type goes to the V2 screen.
     */
    override fun onClick(viewHolder: UiAdapter.UiViewHolder, data: HomeCourseDetailComponent, view: View, position: Int) {
        super.onClick(viewHolder, data, view, position)
        // Logs the whole data object through its string form on every tap.
        Log.d("temptemp", "onClick: data = $data")
        if (data.wasUnlock) {
            if (data.lessonType == 1 || data.lessonType == 2) {
                // A null packageName is passed as "", as on the V2 path below.
                CourseDetailActivity.startActivity(
                    context = view.context,
                    courseId = data.courseId,
                    packageId = data.packageId,
                    termId = data.termId,
                    source = "首页",
                    sourceParam = data.packageName ?: ""

                )
            } else {
                // The constructor arguments are positional, so their order matters: courseId,
                // termId, packageId, courseName, coursePreviewUrl, packageName. This differs from
                // the named termId and packageId order used above. Null text fields become empty
                // strings.
                val bean = CourseDownloadRelativeBean(
                    data.courseId,
                    data.termId,
                    data.packageId,
                    data.courseName ?: "",
                    data.coursePreviewUrl ?: "",
                    data.packageName ?: ""
                )
                // The source label is the same 首页 text that the first screen receives.
                CourseDetailActivityV2.launch(view.context, "首页", bean)
            }
        }else{
                // A locked card opens nothing itself. It posts a new GoToLessonEvent on the
                // default EventBus and leaves the reaction to whatever subscribers are registered.
                EventBus.getDefault().post(GoToLessonEvent())
        }
    }

    companion object

}
