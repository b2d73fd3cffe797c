/*
 * Binds one video-work record onto an inflated row layout: teacher and student names, a rounded
 * preview image, a circular avatar, and a comment area chosen by the comment type. Tapping the
 * preview opens the video screen. Tapping the test-work label routes to a player. Both taps send a
 * statistics event when a current source-space record exists. UpdateViewData must run before
 * getCommentUrl, which reads the stored record. setPlayStatus only drives the voice-comment row's
 * animation and label.
 */
package com.melberix.lunar.sourcespace.view

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.sourcespace.SourceSpaceActivity
import com.melberix.lunar.sourcespace.bean.VideoWorkItem
import com.melberix.lunar.ui.GeneralVideoActivity
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.toastError
import com.melberix.lunar.view.BcmHelpVideoView
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.SimpleCallback

@SuppressLint("SetTextI18n")
class SsVideoWorkItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the root returned by inflate; every later lookup in UpdateViewData goes through it.
     */
    private var mView:View? = null
    /**
     * Kept so getCommentUrl can read the bound record's comment after binding.
     */
    var mData: VideoWorkItem? = null
    var videoUrl: String? = null
    private  val videoPopup by lazy {
        XPopup.Builder(context)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupWidth(ScreenUtils.getScreenHeight())
            .popupHeight(ScreenUtils.getScreenWidth())
            .popupAnimation(PopupAnimation.NoAnimation)
            .setPopupCallback(object : SimpleCallback() {
                var enterTime = 0L

                override fun onShow(popupView: BasePopupView?) {
                    val view: BcmHelpVideoView = popupView as? BcmHelpVideoView ?: return
                    enterTime = SystemClock.elapsedRealtime()
                    if ( videoUrl.isNullOrEmpty()) {
                        toastError(R.string.bcm_empty_tips)
                    } else {
                        view.startPlay(videoUrl!!)
                    }
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    val view: BcmHelpVideoView = popupView as? BcmHelpVideoView ?: return
                }
            })
            .asCustom(mVideoView)
    }

    val mVideoView by lazy {
        BcmHelpVideoView(context)
    }

    /**
     * Last value given to setPlayStatus; the starting 1 matches that method's idle branch.
     */
    var status = 1
    init {
        mView = inflate(context, R.layout.ss_video_work_list_item, this)
    }

    /**
     * Each call rebinds every field and replaces both click listeners, so the listeners capture
     * the newest data. With null data, texts become null, images load null URLs and neither
     * comment branch runs.
     */
    fun UpdateViewData(data: VideoWorkItem?){
        mData = data
        mView?.findViewById<FontTextView>(R.id.teacher_name)?.text = data?.teacherNickname
        videoUrl  = data?.videoUrl
        mView?.findViewById<FontTextView>(R.id.username)?.text = data?.nickname

        mView?.findViewById<ImageView>(R.id.work_preview)?.load(data?.previewUrl,radius = dimen(cn.melberix.cv.imview.R.dimen.dp_12))
        mView?.findViewById<ImageView>(R.id.avatar)?.load(data?.avatarUrl,isCircle = true)
        // Text comments are comma-separated. For example, "Good,Nice" fills comment_text_1 and
        // comment_text_2 and leaves 3 and 4 hidden; pieces after the fourth are dropped.
        if (data?.commentType == "1") {
            val teachTextList = listOf(
                mView?.findViewById<FontTextView>(R.id.comment_text_1),
                mView?.findViewById<FontTextView>(R.id.comment_text_2),
                mView?.findViewById<FontTextView>(R.id.comment_text_3),
                mView?.findViewById<FontTextView>(R.id.comment_text_4)
            )
            mView?.findViewById<LinearLayout>(R.id.play_comment)?.visibility = View.GONE
            // All four are hidden first so labels from an earlier bind don't linger when this
            // comment has fewer pieces.
            teachTextList.forEach { it?.visibility = View.GONE }
            // The equality check above means data is non-null here. An empty comment splits to one
            // empty piece, so comment_text_1 is shown with no text.
            data!!.comment.split(",").let {
                for ((index, value) in it.take(teachTextList.size).withIndex()) {
                    teachTextList[index]?.text = value
                    teachTextList[index]?.visibility = View.VISIBLE
                }
            }
        } else if (data?.commentType == "2") {
            mView?.findViewById<FontTextView>(R.id.comment_text_1)?.visibility = View.GONE
            mView?.findViewById<FontTextView>(R.id.comment_text_2)?.visibility = View.GONE
            mView?.findViewById<FontTextView>(R.id.comment_text_3)?.visibility = View.GONE
            mView?.findViewById<FontTextView>(R.id.comment_text_4)?.visibility = View.GONE

            mView?.findViewById<LinearLayout>(R.id.play_comment)?.visibility = View.VISIBLE
        }

        mView?.findViewById<ImageView>(R.id.work_preview)?.setOnClickListener {
            // workName and videoUrl go into the query string percent-encoded.
            GeneralVideoActivity.start(context, Uri.parse("melberix://lunar/video/detail?url=${Uri.encode(data?.videoUrl)}&title=${Uri.encode(data?.workName)}"))
            // The event fires only while SourceSpaceActivity.currentSsData is set. Nullable ids
            // pass through toString, so a missing id is sent as the text "null".
            SourceSpaceActivity.currentSsData?.let { it1 ->
                CmHelper.clickSeeBestWorkVideo(context,
                    data?.videoWorkId.toString(), it1.ssCourseId.toString(),
                    it1.ssPackageId.toString(),it1.ssTermId.toString(),
                    it1.ssClassId.toString()
                )
            }
        }
        mView?.findViewById<FontTextView>(R.id.test_work)?.setOnClickListener {
            // Unlike the preview link, url and workid go into this route unencoded. When
            // workPlayer is null nothing is routed, but the statistics event below still fires.
            data?.workPlayer?.let {  url ->
                val workid = data.workId
                router(context, "melberix://lunarb2c/player?url=$url&workid=$workid")
            }
            SourceSpaceActivity.currentSsData?.let { it1 ->
                CmHelper.clickBestWork(context,
                    data?.videoWorkId.toString(), it1.ssCourseId.toString(),
                    it1.ssPackageId.toString(),it1.ssTermId.toString(),
                    it1.ssClassId.toString()
                )
            }
        }

    }
    /**
     * 1 stops the animation and shows the tap-to-play label, and 0 starts it and shows the playing
     * label. Other values are stored in status but change nothing on screen.
     */
    public fun setPlayStatus(status: Int) {
        this.status = status
        when (status) {
            1 -> {
                findViewById<LottieAnimationView>(R.id.play_comment_icon).cancelAnimation()
                findViewById<FontTextView>(R.id.play_comment_tv).text = "点击播放语音"
            }
            0 -> {
                findViewById<LottieAnimationView>(R.id.play_comment_icon).playAnimation()
                findViewById<FontTextView>(R.id.play_comment_tv).text = "正在播放中..."
            }
        }
    }

    /**
     * Returns the same comment field that type "1" splits into labels. Throws NullPointerException
     * if UpdateViewData has not stored non-null data.
     */
    fun getCommentUrl(): String{
        return mData!!.comment
    }

}
