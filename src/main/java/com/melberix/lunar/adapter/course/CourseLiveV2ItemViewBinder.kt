/*
 * Binds one live-session row of a course list and routes taps on it. The row shows a lock or
 * unlock image, an animation and a coloured status label, all read from the bound CourseLiveLink's
 * dynamicLink.newLiveDetail fields status and recordState. A tap first sends two analytics events.
 * It then either shows a not-unlocked toast or calls jumpToLiveDetail, which checks the network
 * and then plays a replay, shows a toast, or opens CourseLiveActivity.
 */
package com.melberix.lunar.adapter.course

import android.content.Context
import android.view.View

import com.melberix.lunar.router
import com.melberix.lunar.activity.CourseLiveActivity
import com.melberix.lunar.adapter.CmItemViewBinder
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunar.bean.course.CourseLiveLink
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.color
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.viewmodel.course.CourseDetailViewModel
import com.melberix.lunarb2c.R
import com.melberix.utils.util.CuUrlUtils
import kotlinx.android.synthetic.main.course_live_item.view.*

/**
 * 类型:直播环节
 */
class CourseLiveV2ItemViewBinder<T>(
        private var listener: CourseDetailV2ItemViewBinder.DoubleViewClickListener,
        private val viewModel: CourseDetailViewModel?
) : CmItemViewBinder<T>() {
    override fun getLayoutId(): Int = R.layout.course_live_item
    override fun onBindData(holder: LayoutContainerViewHolder, data: T, position: Int): Unit = holder.run {
        // Items that are not a CourseLiveLink skip all binding, so a recycled view keeps whatever
        // the previous item set.
        val liveLink = data as? CourseLiveLink
        if (liveLink != null) {
            // A missing dynamicLink or a null wasUnlock counts as locked, the same test the click
            // handler uses below.
            val bgRes = if(liveLink.dynamicLink?.wasUnlock == true) {
                R.mipmap.cd_live_v2_unlock
            }else {
                R.mipmap.cd_live_v2_lock
            }
            containerView.iv_live_item.setImageResource(bgRes)
            // The animation is shown under the same status == 2 condition that selects the "直播中"
            // label below.
            containerView.lottie_live_view.visibility = if (liveLink.dynamicLink?.newLiveDetail?.status == 2){
                View.VISIBLE
            }else{
                View.GONE
            }
            containerView.tv_live_name.text = liveLink.staticLink?.name?:""
            // The branches are tried in order: status 2, then status 3, then everything else. A
            // null dynamicLink or null status lands in "未开始". Each branch sets visibility, text,
            // colour and background so a recycled view does not keep the previous row's look.
            when {
                liveLink.dynamicLink?.newLiveDetail?.status == 2 -> {
                    containerView.tv_live_label.visibility = View.VISIBLE
                    containerView.tv_live_label.text = "直播中"
                    containerView.tv_live_label.setTextColor(color(R.color.main_color_f6a000))
                    // If shapeBuilder is null, the label's background colour is left unchanged.
                    containerView.tv_live_label.shapeBuilder?.setShapeSolidColor(color(R.color.color_19f6a000))?.into(containerView.tv_live_label)
                }
                liveLink.dynamicLink?.newLiveDetail?.status == 3 -> {
                    containerView.tv_live_label.visibility = View.VISIBLE
                    // Both recordState 1 and 3 show "可回看" here, yet jumpToLiveDetail handles them
                    // differently: 1 toasts live_record_ing and 3 plays the replay.
                    when (liveLink.dynamicLink?.newLiveDetail?.recordState) {
                        1, 3 -> {
                            containerView.tv_live_label.text = "可回看"
                            containerView.tv_live_label.setTextColor(color(R.color._7245FF))
                            containerView.tv_live_label.shapeBuilder?.setShapeSolidColor(color(com.melberix.boxtool.R.color.white))?.into(containerView.tv_live_label)
                        }
                        else -> {
                            containerView.tv_live_label.text = "直播已结束"
                            containerView.tv_live_label.setTextColor(color(R.color.main_color_a7a4b2))
                            containerView.tv_live_label.shapeBuilder?.setShapeSolidColor(color(R.color.bg_efefef))?.into(containerView.tv_live_label)
                        }

                    }
                }
                else -> {
                    containerView.tv_live_label.visibility = View.VISIBLE
                    containerView.tv_live_label.text = "未开始"
                    containerView.tv_live_label.setTextColor(color(R.color.color_6d6d6d))
                    containerView.tv_live_label.shapeBuilder?.setShapeSolidColor(color(R.color.bg_efefef))?.into(containerView.tv_live_label)
                }
            }
            //点击跳转到直播界面
            itemView.setOnClickListener {
                // Kotlin's toString on a null id gives the text "null", so missing ids are
                // reported as that string, not as empty.
                SensorsCustomReport.courseLinkVisit(
                        liveLink.courseInfo?.termId.toString(),
                        liveLink.courseInfo?.packageId.toString(),
                        liveLink.courseInfo?.packageName ?: "",
                        liveLink.courseInfo?.courseId.toString(),
                        liveLink.courseInfo?.courseName ?: "",
                        liveLink.dynamicCourses?.courseSort,
                        liveLink.staticLink?.id.toString(),
                        liveLink.staticLink?.name ?: "",
                        liveLink.staticLink?.isComplete
                )
                // Missing values fall back to an empty name, 0L ids and false for unlock.
                CmHelper.sendEnterLinkEvent(
                        containerView.root.context,
                        liveLink.staticLink?.name ?: "",
                        liveLink.staticLink?.id ?: 0L,
                        liveLink.dynamicLink?.wasUnlock ?: false,
                        liveLink.courseInfo?.courseId ?: 0L
                )
                // Both analytics calls above run on every tap, even when the link is still locked.
                if (liveLink.dynamicLink?.wasUnlock == true) {
                    jumpToLiveDetail(containerView.root.context, liveLink)
                } else {
                    toastError(string(R.string.link_not_unlock))
                }
            }
        }
    }

    // Chooses the destination for an unlocked link from newLiveDetail, after a network check.
    private fun jumpToLiveDetail(context: Context, liveLink: CourseLiveLink) {
        // Offline is checked first, so no status-specific toast or navigation happens without a
        // network.
        if (!NetUtils.isNetworkAvailable(context)) {
            toastError(R.string.net_error)
            return
        }

        val newLiveDetail = liveLink.dynamicLink?.newLiveDetail

        // When status is 3, the result depends only on recordState: 1 gives a toast, 3 plays the
        // replay if a url exists, and anything else gives the ended toast.
        if (newLiveDetail?.status == 3) {
            when (newLiveDetail.recordState) {
                1 -> { //录播生成中
                    toastError(R.string.live_record_ing)
                }
                3 -> { //回放
                    // A null recordDetails or url skips playback and falls through to the toast at
                    // the end of this branch.
                    val replayUrl = newLiveDetail.recordDetails?.url

                    if (replayUrl != null) {
                        //播放视频
                        router(
                                context, CuUrlUtils.appendUrl("melberix://lunar/video?forcelogin=true")
                                .addParam("url", replayUrl)
                                .addParam("courseId", liveLink.courseInfo?.courseId.toString())
                                .addParam("linkId", liveLink.staticLink?.id.toString())
                                .addParam("termId", liveLink.courseInfo?.termId.toString())
                                .addParam(
                                        "packageId", liveLink.courseInfo?.packageId.toString()
                                )
                                .addParam("isComplete", liveLink.staticLink?.isComplete.toString())
                                .addParam(
                                        "supportNewMiaoCoin",
                                        liveLink.dynamicCourses?.supportNewMiaoCoin.toString()
                                )
                                .addParam("roomUuid", newLiveDetail.roomUuid)
                                .addParam("linkType", liveLink.linkType.toString())
                                .addParam("courseName", liveLink.staticCourse?.courseName)
                                .addParam("linkName", liveLink.staticLink?.name)
                                .addParam("coursePackageName", liveLink.courseInfo?.packageName)
                                .addParam("recordId", newLiveDetail.recordDetails.recordId)
                                .get().toString()
                        )
                        // This return stops the fallback toast below from showing after a
                        // successful route.
                        return
                    }
                    // Reached only when recordState is 3 but no replay url exists.
                    toastError(R.string.main_live_end_and_continue_study_other_link)
                }
                else -> {
                    toastError(R.string.main_live_end_and_continue_study_other_link)
                }
            }

        } else if (newLiveDetail?.status == 2 && newLiveDetail.roomCreated != true) {
            //直播中但房间未创建
            toastError(R.string.main_no_live_and_contact_teacher)
        } else {
            // Every other case opens CourseLiveActivity. That covers status 2 with a created room,
            // any other status, and a null newLiveDetail.
            CourseLiveActivity.start(context, liveLink)
        }
    }
}
