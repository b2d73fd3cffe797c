/*
 * Binds one feed entry into a card that is either a ceremony notice (attribute 1) or a playable
 * video work (attribute 2), plus the author, text, like and forward fields both kinds share.
 * UpdateViewData writes every field from a FeedsCellItem, keeps it in mData and then calls
 * initListener, so click handlers and video callbacks close over the item that was just bound.
 * Playback goes through UiVideoController, which the tap handlers and startPlay drive with a
 * FeedsItemComponent for this item. doLikeOrForWard edits mData in place and refreshes the counts,
 * and a Lottie like animation ends in a listener that initListener installs.
 */
package com.melberix.lunar.sourcespace.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.drawToBitmap

import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunar.R
import com.melberix.lunar.router
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.sourcespace.SourceSpaceActivity
import com.melberix.lunar.sourcespace.bean.FeedsCellItem
import com.melberix.lunar.sourcespace.bean.FeedsItemComponent
import com.melberix.lunar.sourcespace.pop.CheckPhotoPop
import com.melberix.lunar.ui.GeneralVideoActivity
import com.melberix.lunar.ui.test.IndexPrepareView
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.UiVideoController
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.ShadowConstraintLayout
import com.melberix.lunarb2c.R as R2
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Card view for one feed entry; it is meant to be rebound, since each UpdateViewData call rewrites
 * visibility, listeners and the wrapper height rather than assuming a fresh layout.
 */
class SsVideoFeedItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * View.inflate with this as root attaches the layout to this view and returns the root, so
     * mView is this card itself and findViewById on either one reaches the same children.
     */
    private var mView: View = View.inflate(
        context,
        R2.layout.ss_dynamic_list_item, this
    )

    /**
     * Read once at construction, before any bind sets the wrapper to WRAP_CONTENT, so a later bind
     * that has a work can restore the layout's own height.
     */
    private val wrapHeight: Int =
        mView.findViewById<ShadowConstraintLayout>(R.id.itemHwWrap).layoutParams.height

    var mData: FeedsCellItem? = null
        set(value) {
            field = value
        }
    /**
     * Assigned only in the attribute 2 branch and used by the player tap in initListener; after a
     * ceremony bind it still holds whatever an earlier video bind left.
     */
    var feedsItemComponent: FeedsItemComponent? = null

    /**
     * Only attribute 1 and 2 get their type-specific setup; any other value, or null data, skips
     * both branches, but the shared fields, the wrapper height and the listeners are still set.
     */
    fun UpdateViewData(data: FeedsCellItem?) {
        mData = data
        mView.apply {
            when (data?.attribute) {
                1 -> {
                    findViewById<ConstraintLayout>(R.id.works).gone()
                    findViewById<ConstraintLayout>(R.id.work_layout).gone()
                    findViewById<ImageView>(R.id.itemMute).gone()
                    findViewById<ConstraintLayout>(R.id.ceremonyView).visible()
                    // An item with no content URL falls back to the bundled ceremony background
                    // instead of loading an image.
                    if(data?.contentUrl.isNullOrEmpty()) {
                        findViewById<ImageView>(R.id.ceremonyBackground)
                            .setBackgroundResource(R2.drawable.bg_ceremony)
                    } else {
                        findViewById<ImageView>(R.id.ceremonyBackground)
                            .load(data!!.contentUrl)
                    }

                    findViewById<FontTextView>(R.id.ceremonyPath).text = data!!.ceremonyAddress ?: ""
                    data?.ceremonyTime?.let {
                        // ceremonyTime is in seconds. It is widened to Long before multiplying, so
                        // large values do not overflow Int. Minutes are padded: 9:05 prints as
                        // "9:05".
                        val date = Date(it.toLong() * 1000)
                        findViewById<FontTextView>(R.id.ceremonyTime).text =
                            SimpleDateFormat("yyyy年M月d日 H:mm").format(date)
                    }

                    // feedsType 2, 3 and 4 give a ceremony title; any other type leaves the title
                    // empty.
                    findViewById<FontTextView>(R.id.ceremonyTitle).text =
                        feedsTypeToCeremonyType(data!!.feedsType)

                    // An empty listener replaces the video-detail tap that an earlier attribute 2
                    // bind may have put on the wrapper, so ceremony cards do not open a video.
                    findViewById<ShadowConstraintLayout>(R.id.itemHwWrap).setOnClickListener {
                    }

                    findViewById<ConstraintLayout>(R.id.ceremonyView).setOnClickListener {
                        // drawToBitmap throws if the view has not been laid out yet, so the tap
                        // does nothing until the ceremony card has a layout to capture.
                        if(findViewById<ConstraintLayout>(R.id.ceremonyView).isLaidOut){
                            // The snapshot popup closes with the back key but not with an outside
                            // touch, and it does not close on its own.
                            XPopup.Builder(mView.context)
                                .dismissOnBackPressed(true)
                                .dismissOnTouchOutside(false)
                                .autoDismiss(false)
                                .popupAnimation(PopupAnimation.NoAnimation)
                                .asCustom(
                                    CheckPhotoPop(mView.context, findViewById<ConstraintLayout>(R.id.ceremonyView).drawToBitmap(), data))
                                .show()
                        }
                    }
                }
                2 -> {
                    findViewById<ConstraintLayout>(R.id.works).visible()
                    findViewById<ConstraintLayout>(R.id.work_layout).visible()
                    findViewById<ConstraintLayout>(R.id.ceremonyView).gone()
                    findViewById<ImageView>(R.id.itemMute).visible()
                    // The mute icon follows the shared mute state, not a per-item flag.
                    findViewById<ImageView>(R.id.itemMute).isSelected = UiVideoController.getMuteState()
                    findViewById<IndexPrepareView>(R.id.itemHwPlayerPrepareView).mThumb.load(
                        data?.previewUrl
                    )
                    (findViewById<IndexPrepareView>(R.id.itemHwPlayerPrepareView).mStartPlay.layoutParams as FrameLayout.LayoutParams)
                        .apply {
                            // The play button is forced to 56dp square and centred over the
                            // thumbnail.
                            width = dimen(cn.melberix.cv.imview.R.dimen.dp_56)
                            height = dimen(cn.melberix.cv.imview.R.dimen.dp_56)
                            gravity = Gravity.CENTER
                        }

                    // Built fresh on each video bind so UiVideoController can compare components
                    // and tell which item is playing.
                    feedsItemComponent = FeedsItemComponent(
                        feedsId = data!!.feedsId,
                        contentUrl = data?.contentUrl ?: "",
                        workName = data?.workName ?: ""
                    )

                    // The click event is sent only when SourceSpaceActivity has current course
                    // data; the video detail screen opens either way.
                    findViewById<ShadowConstraintLayout>(R.id.itemHwWrap).setOnClickListener {
                        SourceSpaceActivity.currentSsData?.let { ssData ->
                            CmHelper.sendFeedsVideoClickEvent(
                                context,
                                "class_feeds_video",
                                ssData.ssCourseId.toString(),
                                ssData.ssPackageId.toString(),
                                ssData.ssTermId.toString(),
                                ssData.ssClassId.toString()
                            )
                        }

                        GeneralVideoActivity.start(
                            context,
                            Uri.parse("melberix://lunar/video/detail?url=${Uri.encode(data?.contentUrl)}&title=${Uri.encode(data?.workName)}")
                        )
                    }
                }
            }

            // Shared fields that both card types show follow.
            findViewById<FontTextView>(R.id.dynamic_content_tv).text = data?.content

            findViewById<ImageView>(R.id.user_head_iv).load(data?.avatarUrl, isCircle = true)
            findViewById<FontTextView>(R.id.like_num).text = String.format("%d", data?.likes)
            findViewById<FontTextView>(R.id.forward_num).text = String.format("%d", data?.forwards)
            // The liked icon needs both wasLike and a positive count; a liked item with a count of
            // 0 shows the plain icon.
            findViewById<ImageView>(R.id.like_iv).setImageResource(
                if (data != null && data.wasLike && data.likes > 0) {
                    R2.drawable.ic_liked
                } else {
                    R2.drawable.ic_like
                }
            )
            findViewById<FontTextView>(R.id.user_name_tv).text = data?.nickname

            // work_name_tv is shown when the item has a name and hidden otherwise.
            if (data != null && data.workName != null) {
                findViewById<FontTextView>(R.id.work_name_tv).text = data.workName
                findViewById<FontTextView>(R.id.work_name_tv).visibility = View.VISIBLE
            } else {
                findViewById<FontTextView>(R.id.work_name_tv).visibility = View.GONE
            }

            // The identity label appears only for items in the current class, when
            // SsFeedsTitleView.mStatus is 1, and when the author is not the signed-in user.
            if (data != null
                && data.isCurrentClass
                && SsFeedsTitleView.mStatus == 1
                && data.userId != MelbeRixHelper.userId
            ) {
                findViewById<FontTextView>(R.id.user_identity_tv).visibility = View.VISIBLE
            } else {
                findViewById<FontTextView>(R.id.user_identity_tv).visibility = View.GONE
            }

            // For non-null data this replaces the plain %d counts set above with the shortened
            // form from numToString.
            data?.let {
                findViewById<FontTextView>(R.id.like_num).text = numToString(it.likes)
            }
            data?.let {
                findViewById<FontTextView>(R.id.forward_num).text = numToString(it.forwards)
            }

            // This runs after the type branch, so a video item without a work name or player URL
            // still hides work_layout and lets the wrapper shrink; otherwise the wrapper gets back
            // its layout height.
            if (data == null
                || data.workName.isNullOrEmpty() || data.workPlayerUrl.isNullOrEmpty()
            ) {
                findViewById<ConstraintLayout>(R.id.work_layout).visibility = View.GONE
                findViewById<ShadowConstraintLayout>(R.id.itemHwWrap).apply {
                    layoutParams = layoutParams.apply {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            } else {
                findViewById<ShadowConstraintLayout>(R.id.itemHwWrap).apply {
                    layoutParams = layoutParams.apply {
                        height = wrapHeight
                    }
                }
            }

            // Called last so every handler below captures this bind's data.
            initListener(data = data)
        }
    }

    /**
     * Installs all click and playback listeners for the given item; each call replaces the
     * listeners from the previous bind.
     */
    fun initListener(data: FeedsCellItem?) {
        mView.apply {
            // Flips the icon locally first, then asks UiVideoController to toggle the shared mute
            // state.
            findViewById<ImageView>(R.id.itemMute).setOnClickListener { view ->
                view.isSelected = !view.isSelected
                UiVideoController.updateIsMute()
            }

            findViewById<ConstraintLayout>(R.id.works).setOnClickListener {
                SourceSpaceActivity.currentSsData?.let { ssData ->
                    CmHelper.sendFeedsVideoClickEvent(
                        context,
                        "class_feeds_video",
                        ssData.ssCourseId.toString(),
                        ssData.ssPackageId.toString(),
                        ssData.ssTermId.toString(),
                        ssData.ssClassId.toString()
                    )
                }

                GeneralVideoActivity.start(
                    context,
                    Uri.parse("melberix://lunar/video/detail?url=${Uri.encode(data?.contentUrl)}&title=${Uri.encode(data?.workName)}")
                )
            }

            // Opens the work player only when the item has a player URL; otherwise it shows a load
            // error toast.
            findViewById<FontTextView>(R.id.play_work_tv).setOnClickListener {
                val workPlayerUrl: String? = data?.workPlayerUrl
                if (data != null && workPlayerUrl != null) {
                    SourceSpaceActivity.currentSsData?.let { ssData ->
                        CmHelper.sendFeedsWorkClickEvent(
                            context,
                            "class_feeds_work",
                            ssData.ssCourseId.toString(),
                            ssData.ssPackageId.toString(),
                            ssData.ssTermId.toString(),
                            ssData.ssClassId.toString()
                        )
                    }
                    // The feed id is passed as workid next to the player URL.
                    val url =
                        "melberix://lunarb2c/player?url=$workPlayerUrl&workid=${data.feedsId}"
                    router(context, url)
                } else {
                    R2.string.data_load_error.toastError()
                }
            }

            // These callbacks capture this bind's data, so a completed-video tap replays this
            // item's contentUrl, and only when the completed video is this item's.
            UiVideoController.setSourceSpaceVideoControllerListener(object :
                UiVideoController.VideoControllerListener {
                // Opens the detail screen from the component's own URL and title, not from the
                // captured data.
                override fun onNormalViewClickListener(
                    component: CommonUiComponent?,
                    position: Int
                ) {
                    if (component is FeedsItemComponent) {
                        SourceSpaceActivity.currentSsData?.let { ssData ->
                            CmHelper.sendFeedsVideoClickEvent(
                                context,
                                "class_feeds_video",
                                ssData.ssCourseId.toString(),
                                ssData.ssPackageId.toString(),
                                ssData.ssTermId.toString(),
                                ssData.ssClassId.toString()
                            )
                        }

                        GeneralVideoActivity.start(
                            context,
                            Uri.parse("melberix://lunar/video/detail?url=${Uri.encode(component.contentUrl)}&title=${Uri.encode(component.workName)}")
                        )
                    }
                }

                override fun onCompleteViewClickListener(
                    component: CommonUiComponent?,
                    position: Int
                ) {
                    // Ignores completions from any other item, then restarts playback here with a
                    // new component built from the captured data.
                    if (component !is FeedsItemComponent || component.feedsId != data?.feedsId) return
                    UiVideoController.startPlay(
                        pos = mView.verticalScrollbarPosition,
                        videoUrl = data?.contentUrl ?: "",
                        rootView = findViewById<IndexPrepareView>(R.id.itemHwPlayerPrepareView),
                        playerContainer = findViewById<IndexPrepareView>(R.id.itemHwPlayerPrepareView).parent as ViewGroup,
                        indexPrepareView = findViewById<IndexPrepareView>(R.id.itemHwPlayerPrepareView),
                        uiComp = FeedsItemComponent(
                            feedsId = data?.feedsId ?: 0,
                            contentUrl = data?.contentUrl ?: "",
                            workName = data?.workName ?: ""
                        )
                    )
                }

                // Taps on the error view are left unhandled.
                override fun onErrorViewClickListener(component: CommonUiComponent?, position: Int) {

                }
            })

            // Clearing first keeps rebinds from stacking several end listeners on the same
            // animation view.
            findViewById<LottieAnimationView>(R.id.like_av).removeAllAnimatorListeners()
            findViewById<LottieAnimationView>(R.id.like_av).addAnimatorListener(object : AnimatorListenerAdapter() {
                // When the like animation finishes, the static icon returns in its liked state and
                // the animation view is hidden.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    findViewById<ImageView>(R.id.like_iv).setImageResource(R2.drawable.ic_liked)
                    findViewById<ImageView>(R.id.like_iv).setVisibility(View.VISIBLE)
                    findViewById<LottieAnimationView>(R.id.like_av).setVisibility(View.GONE)
                }
            })

            // A tap always releases the current video and starts this item's, even if it is
            // already playing, unlike startPlay.
            findViewById<IndexPrepareView>(R.id.itemHwPlayerPrepareView).setOnClickListener {
                UiVideoController.releaseVideoView()
                UiVideoController.startPlay(
                    pos = mView.verticalScrollbarPosition,
                    videoUrl = data?.contentUrl ?: "",
                    rootView = findViewById<IndexPrepareView>(R.id.itemHwPlayerPrepareView),
                    playerContainer = findViewById<IndexPrepareView>(R.id.itemHwPlayerPrepareView).parent as ViewGroup,
                    indexPrepareView = findViewById<IndexPrepareView>(R.id.itemHwPlayerPrepareView),
                    uiComp = feedsItemComponent
                )
            }
        }
    }

    /**
     * Starts this item's video only for video items with a content URL, and only when
     * UiVideoController reports that another component is playing, so repeated calls for the
     * current item do not restart it.
     */
    fun startPlay(feedsItemComponent: FeedsItemComponent) {
        mData?.apply {
            if (!contentUrl.isNullOrEmpty() && attribute == 2) {
                if (!UiVideoController.isSameComponent(feedsItemComponent)) {
                    UiVideoController.releaseVideoView()
                    UiVideoController.startPlay(
                        pos = mView.verticalScrollbarPosition,
                        videoUrl = contentUrl ?: "",
                        rootView = findViewById<IndexPrepareView>(R.id.itemHwPlayerPrepareView),
                        playerContainer = findViewById<IndexPrepareView>(R.id.itemHwPlayerPrepareView).parent as ViewGroup,
                        indexPrepareView = findViewById<IndexPrepareView>(R.id.itemHwPlayerPrepareView),
                        uiComp = feedsItemComponent
                    )
                }
            }
        }
    }

    /**
     * Counts of 10000 or more are shown in units of ten thousand with one truncated decimal: 12345
     * gives 1 and 2345 / 1000 = 2, so "1.2w"; 100000 gives "10.0w"; 9999 stays "9999".
     */
    fun numToString(num: Int): String {
        return if (num >= 10000) {
            "${num / 10000}.${num % 10000 /1000}w"
        } else {
            "${num}"
        }
    }

    /**
     * function 1 likes (status true) or unlikes (status false); function 2 counts a forward; any
     * other value does nothing. It needs a prior bind, since mData is dereferenced with !!.
     */
    fun doLikeOrForWard(function: Int, status: Boolean) {
        if (function == 1) {
            if (status) {
                mData!!.likes++
                mData!!.wasLike = true
                // INVISIBLE keeps the icon's space while the animation plays on top; the end
                // listener from initListener brings it back as liked.
                findViewById<ImageView>(R.id.like_iv).setVisibility(View.INVISIBLE)
                findViewById<LottieAnimationView>(R.id.like_av).setVisibility(View.VISIBLE)
                findViewById<LottieAnimationView>(R.id.like_av).playAnimation()
                findViewById<FontTextView>(R.id.like_num).text = numToString(mData!!.likes)
            } else {
                mData!!.likes--
                mData!!.wasLike = false
                // Unliking stops the animation at once and restores the static icon without
                // waiting.
                findViewById<LottieAnimationView>(R.id.like_av).cancelAnimation()
                findViewById<LottieAnimationView>(R.id.like_av).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.like_iv).setImageResource(R2.drawable.ic_like)
                findViewById<ImageView>(R.id.like_iv).setVisibility(View.VISIBLE)
                findViewById<FontTextView>(R.id.like_num).text = numToString(mData!!.likes)
            }

        } else if (function == 2) {
            // A forward only counts up; there is no way back here.
            mData!!.forwards++
            mData!!.wasForward = true
            findViewById<FontTextView>(R.id.forward_num).text = numToString(mData!!.forwards)
        }
    }

    /**
     * Reads the shared mute state again, so the icon matches a change made elsewhere.
     */
    fun updateMuteStatus() {
        findViewById<ImageView>(R.id.itemMute).isSelected = UiVideoController.getMuteState()
    }

    companion object {
        /**
         * Maps feedsType 2, 3 and 4 to fixed Chinese titles; every other value gives an empty
         * string.
         */
        fun feedsTypeToCeremonyType(type: Int): String {
            return when (type) {
                2 -> {
                    "开学典礼"
                }
                3 -> {
                    "进阶课讲座"
                }
                4 -> {
                    "毕业典礼"
                }
                else -> {
                    ""
                }
            }
        }
    }

    /**
     * Throws NullPointerException if called before any UpdateViewData has stored data.
     */
    fun getData() = mData!!
}
