/*
 * Fills one video-work list row from a ClassVideoWorkItem and routes its taps to the OnClick given
 * at construction. Each bind looks views up by id, sets the names and avatar, then shows either up
 * to four comment text views or a voice-play button depending on commentType. Click listeners are
 * set again on every bind, so a recycled row always calls back with its current item. Tapping the
 * work button also reports an analytics click, but only when SourceSpaceActivity.currentSsData is
 * set.
 */
package com.melberix.lunar.sourcespace.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.R as LunarR
import com.melberix.lunar.adapter.CmItemViewBinder
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.sourcespace.SourceSpaceActivity
import com.melberix.lunar.sourcespace.bean.ClassVideoWorkItem
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SsVideoWorkItemViewBinder(
        val onClick: OnClick
) : CmItemViewBinder<ClassVideoWorkItem>() {

    private val layoutId = R.layout.ss_video_work_list_item

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onBindViewHolder(holder: LayoutContainerViewHolder, data: ClassVideoWorkItem, position: Int) {
        super.onBindViewHolder(holder, data, position)
        holder.containerView.apply {
            // The header shows teacherNickname followed by a fixed label.
            findViewById<FontTextView>(LunarR.id.teacher_name).text = "${data.teacherNickname}班主任点评"
            findViewById<FontTextView>(LunarR.id.username).text = data.nickname
            findViewById<ImageView>(LunarR.id.avatar).load(data.avatarUrl, 0, 0, true, true)
            // "1": text comment split by commas, "2": voice comment
            if (data.commentType == "1") {
                val textViews = mutableListOf<FontTextView>().apply {
                    add(findViewById(LunarR.id.comment_text_1))
                    add(findViewById(LunarR.id.comment_text_2))
                    add(findViewById(LunarR.id.comment_text_3))
                    add(findViewById(LunarR.id.comment_text_4))
                }
                findViewById<LinearLayout>(LunarR.id.play_comment).visibility = View.GONE
                // All four views are hidden first, so a recycled row that showed more parts does
                // not keep stale text visible.
                textViews.forEach { it.visibility = View.GONE }
                // Parts fill text views 1 to 4 in order; anything past the third comma stays in
                // view 4. For example, "a,b" fills views 1 and 2. An empty comment still shows view
                // 1 with empty text.
                data.comment.split(",", limit = textViews.size).forEachIndexed { index, s ->
                    textViews[index].visibility = View.VISIBLE
                    textViews[index].text = s
                }
            } else if (data.commentType == "2") {
                // Voice comments hide every text view and show the play button instead, and the
                // comment string is later passed unchanged to playCommentVoice.
                findViewById<FontTextView>(LunarR.id.comment_text_1).visibility = View.GONE
                findViewById<FontTextView>(LunarR.id.comment_text_2).visibility = View.GONE
                findViewById<FontTextView>(LunarR.id.comment_text_3).visibility = View.GONE
                findViewById<FontTextView>(LunarR.id.comment_text_4).visibility = View.GONE
                findViewById<LinearLayout>(LunarR.id.play_comment).visibility = View.VISIBLE
            }
            findViewById<View>(LunarR.id.background1).setOnClickListener {
                onClick.share()
            }
            findViewById<LinearLayout>(LunarR.id.play_comment).setOnClickListener {
                // While the icon animation runs, further taps are ignored, so playback is not
                // requested twice.
                if (!findViewById<LottieAnimationView>(LunarR.id.play_comment_icon).isAnimating) {
                    findViewById<LottieAnimationView>(LunarR.id.play_comment_icon).apply {
                        playAnimation()
                    }
                    // The row switches to its playing label before the callback is asked to play
                    // the voice.
                    findViewById<FontTextView>(LunarR.id.play_comment_tv).text = "正在播放中..."
                    onClick.playCommentVoice(data.comment)
                }
            }
            findViewById<FontTextView>(LunarR.id.test_work).setOnClickListener {
                onClick.playWork(data)
                // Without current source-space data the click is still forwarded but not reported.
                // Here `it` is the tapped view, and all ids are sent as strings.
                SourceSpaceActivity.currentSsData?.let { ss ->
                    CmHelper.clickBestWork(
                            it.context,
                            data.videoWorkId.toString(),
                            ss.ssCourseId.toString(),
                            ss.ssPackageId.toString(),
                            ss.ssTermId.toString(),
                            ss.ssClassId.toString()
                    )
                }
            }
            findViewById<ImageView>(LunarR.id.work_preview).setOnClickListener {
                onClick.playVideo(data.videoUrl)
            }
        }

    }

    interface OnClick {
        fun playCommentVoice(comment: String)
        fun playVideo(url: String)
        fun playWork(work: ClassVideoWorkItem)
        /**
         * The default empty body lets implementers leave share out, and then background1 taps do
         * nothing.
         */
        fun share() {}
    }
}
