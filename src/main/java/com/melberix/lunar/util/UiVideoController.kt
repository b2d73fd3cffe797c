/*
 * Runs one shared video player for list and banner items, moving a single lazily built CMVideoView
 * between item containers instead of creating one per item. startPlay detaches the player from the
 * previous item and restores that item's prepare view. It then attaches a fresh
 * UiPlayerStateHelper and the new prepare view to the shared controller and starts the new URL
 * from position zero. The current position, component, root view, banner flag and mute flag live
 * in this singleton. The click handlers of the error, complete and control views read them and
 * forward them to whichever registered listeners are non-null, and mute changes are posted on the
 * default EventBus.
 */
package com.melberix.lunar.util

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.melberix.mediaplayer.core.controller.IControlComponent
import cn.melberix.mediaplayer.core.player.CMVideoView
import cn.melberix.mediaplayer.ui.component.CompleteView
import cn.melberix.mediaplayer.ui.component.ErrorView
import cn.melberix.mediaplayer.view.FontTextView
import com.melberix.interact_video.lunar.component.SimpleControlComponent
import com.melberix.lunar.MainApplication
import com.melberix.lunar.bean.ExtendBannerComponent
import com.melberix.lunar.bean.HomeBannerComponent
import com.melberix.lunar.bean.HomeWorksComponent
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.invisible
import com.melberix.lunar.componentbase.tools.padding
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent
import com.melberix.lunar.event.UpdateMuteFlagEvent
import com.melberix.lunar.sourcespace.bean.FeedsItemComponent
import com.melberix.lunar.ui.test.IndexControlView
import com.melberix.lunar.ui.test.IndexPrepareView
import com.melberix.lunar.ui.test.IndexStandardVideoController
import com.melberix.lunar.ui.test.Utils
import com.melberix.lunarb2c.R
import org.greenrobot.eventbus.EventBus

/**
 * The player views are held in a singleton and built from MainApplication.context, while
 * mCurRootView keeps the item view passed to the latest startPlay.
 */
@SuppressLint("StaticFieldLeak")
object UiVideoController {
    /**
     * Receives the position that was playing when the player last went idle.
     */
    private var mLastPos = -1
    /**
     * Banner flag of the latest startPlay. It decides how repeat and replay calls are handled and
     * whether pauseVideo acts.
     */
    private var mIsBanner: Boolean = false
    private var sourceSpaceVideoControllerListener: VideoControllerListener? = null
    private var homeVideoControllerListener: VideoControllerListener? = null
    private var extendVideoControllerListener: VideoControllerListener? = null

    /**
     * Snapshot of the control view's progress. It is refreshed only by updateCurProgress, not
     * while playback runs.
     */
    private var curProgress: Long = 0

    /**
     * Created on first use of mController. Its click handler reports the component and position
     * current at click time, so after the player goes idle the position passed on is -1.
     */
    private val mErrorView by lazy {
        ErrorView(MainApplication.context)
            .apply {
                setOnClickListener {
                    homeVideoControllerListener?.onErrorViewClickListener(mCurrentUiComp, mCurPos)
                    extendVideoControllerListener?.onErrorViewClickListener(mCurrentUiComp, mCurPos)
                    sourceSpaceVideoControllerListener?.onErrorViewClickListener(
                        mCurrentUiComp,
                        mCurPos
                    )
                }
                isShowBackButton(false)
                // Sizes the error text and retry button to the item. Feed items get the smaller
                // dp_12 and dp_14 text with tight padding, other items get dp_16 and dp_18 with
                // wide padding. The current item's mute icon is hidden while the error shows and
                // comes back when refresh is clicked.
                setOnErrorViewShowListener(object : ErrorView.OnErrorViewShowListener {
                    override fun onErrorViewShow() {
                        if (mCurrentUiComp is FeedsItemComponent) {
                            findViewById<FontTextView>(R.id.cmplayer_message)?.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                dimen(cn.melberix.cv.imview.R.dimen.dp_12).toFloat()
                            )
                            findViewById<FontTextView>(R.id.cmplayer_status_btn)?.apply {
                                setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(R.dimen.dp_14).toFloat())
                                padding(
                                    dimen(cn.melberix.cv.imview.R.dimen.dp_21),
                                    dimen(cn.melberix.cv.imview.R.dimen.dp_6),
                                    dimen(cn.melberix.cv.imview.R.dimen.dp_21),
                                    dimen(cn.melberix.cv.imview.R.dimen.dp_6)
                                )
                            }
                        } else {
                            findViewById<FontTextView>(R.id.cmplayer_message).setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                dimen(cn.melberix.cv.imview.R.dimen.dp_16).toFloat()
                            )
                            findViewById<FontTextView>(R.id.cmplayer_status_btn)?.apply {
                                setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    dimen(cn.melberix.cv.imview.R.dimen.dp_18).toFloat()
                                )
                                padding(
                                    dimen(cn.melberix.cv.imview.R.dimen.dp_62),
                                    dimen(cn.melberix.cv.imview.R.dimen.dp_13),
                                    dimen(cn.melberix.cv.imview.R.dimen.dp_62),
                                    dimen(cn.melberix.cv.imview.R.dimen.dp_13)
                                )
                            }
                        }
                        mCurRootView?.findViewById<ImageView>(R.id.itemMute)?.gone()
                    }

                    override fun onRefreshBtnClick() {
                        mCurRootView?.findViewById<ImageView>(R.id.itemMute)?.visible()
                    }
                })
            }
    }

    private val mCompleteView by lazy {
        CompleteView(MainApplication.context)
            .apply {
                setOnClickListener {
                    homeVideoControllerListener?.onCompleteViewClickListener(mCurrentUiComp, mCurPos)
                    extendVideoControllerListener?.onCompleteViewClickListener(
                        mCurrentUiComp,
                        mCurPos
                    )
                    sourceSpaceVideoControllerListener?.onCompleteViewClickListener(
                        mCurrentUiComp,
                        mCurPos
                    )
                }
                isShowBackButton(false)
            }
    }
    private val mIndexControlView by lazy {
        IndexControlView(MainApplication.context).apply {
            setOnClickListener {
                homeVideoControllerListener?.onNormalViewClickListener(mCurrentUiComp, mCurPos)
                extendVideoControllerListener?.onNormalViewClickListener(mCurrentUiComp, mCurPos)
                sourceSpaceVideoControllerListener?.onNormalViewClickListener(
                    mCurrentUiComp,
                    mCurPos
                )
            }
            isShowBackButton(false)
        }
    }

    /**
     * Reading the controller builds the error, complete and control views first, so these three
     * stay part of it. Per-item components are added and removed later by startPlay.
     */
    private val mController by lazy {
        IndexStandardVideoController(MainApplication.context)
            .apply {
                addControlComponent(
                    mErrorView,
                    mCompleteView,
                    mIndexControlView
                )
            }
    }

    /**
     * Starts muted. The value carries over between items because startPlay applies it again after
     * each start.
     */
    private var mIsMute = true

    /**
     * Built on the first startPlay call, whose first check reads isPlaying. That in turn builds
     * the controller and its views.
     */
    private val mVideoView: CMVideoView by lazy {
        CMVideoView(MainApplication.context)
            .apply {
                setMute(mIsMute)
                setOnStateChangeListener(object : CMVideoView.SimpleOnStateChangeListener() {
                    // On STATE_IDLE the shared view is detached and mCurPos is reset to -1, so a
                    // later startPlay for the same position is not skipped as unchanged.
                    override fun onPlayStateChanged(playState: Int) {
                        when (playState) {
                            CMVideoView.STATE_IDLE -> {
                                Utils.removeViewFormParent(mVideoView)
                                mLastPos = mCurPos
                                mCurPos = -1
                            }
                        }
                    }
                })
                setVideoController(mController)
                setScreenScaleType(0)
            }
    }
    /**
     * Position of the item that now owns the player, or -1 after release or idle. startPlay uses
     * it to skip repeat requests and to decide whether to release first.
     */
    private var mCurPos = -1
    private var mCurrentUiComp: CommonUiComponent? = null
    private var mCurRootView: View? = null
    private var mCanBannerAutoPlay = true
    /**
     * The prepare view and state helper from the previous startPlay, kept so the next call can
     * detach them from the shared controller.
     */
    private var mLastPrepareView: IControlComponent? = null
    private var mLastStateHelper: UiPlayerStateHelper? = null

    fun getHomeVideoControllerListener(): VideoControllerListener? {
        return homeVideoControllerListener
    }

    fun getExtendVideoControllerListener(): VideoControllerListener? {
        return extendVideoControllerListener
    }

    fun getSourceSpaceVideoControllerListener(): VideoControllerListener? {
        return sourceSpaceVideoControllerListener
    }

    fun setSourceSpaceVideoControllerListener(sourceSpaceVideoControllerListener: VideoControllerListener?) {
        this.sourceSpaceVideoControllerListener = sourceSpaceVideoControllerListener
    }

    fun getCurProgress(): Long {
        return curProgress
    }

    /**
     * Only one item plays at a time, so starting a new item stops the old one. Example: with item
     * 3 playing as a non-banner, startPlay(3, ...) without isBanner returns at once. startPlay(5,
     * ...) instead restores item 3's cover, releases the player and starts item 5.
     */
    fun startPlay(
        pos: Int,
        videoUrl: String,
        rootView: View,
        playerContainer: ViewGroup,
        indexPrepareView: IndexPrepareView,
        uiComp: CommonUiComponent?,
        isBanner: Boolean = false,
        rePlay: Boolean = false
    ) {
        // A replay request while something plays never reaches the setup below. It restarts
        // playback only if the playing item is a banner and is otherwise ignored.
        if (rePlay && mVideoView.isPlaying) {
            if (mIsBanner) {
                MLog.d("HomFragment", "replay...")
                mVideoView.replay(true)
            }
            return
        }
        // Banners bypass this check, so a banner at the same position restarts from zero.
        if (mCurPos == pos && !isBanner && !mIsBanner) {
            MLog.d("HomeFragment", "pos no change")
            return
        }
        // Puts the previous item's thumbnail and start button back on top, so that item shows its
        // cover once the player leaves its container.
        mLastPrepareView?.apply {
            if (this is IndexPrepareView) {
                visibility = View.VISIBLE
                bringToFront()
                mThumb.visibility = View.VISIBLE
                mThumb.bringToFront()
                mStartPlay.visibility = View.VISIBLE
                mStartPlay.bringToFront()
            }
            mController.removeControlComponent(this)
        }
        // Releases only when something is attached, since mCurPos is -1 after idle or an earlier
        // release.
        if (mCurPos != -1) {
            releaseVideoView()
        }
        mVideoView.setUrl(videoUrl)
        mCurRootView = rootView
        // The new state helper is bound to this rootView because it looks up its cover views
        // there. The old one is removed so state changes no longer reach the old item.
        mLastStateHelper?.let { mController.removeControlComponent(it) }
        mLastStateHelper = UiPlayerStateHelper(rootView)
        mController.addControlComponent(mLastStateHelper!!, true)
        mController.addControlComponent(indexPrepareView, true)
        mLastPrepareView = indexPrepareView
        // The player may still sit in the previous item's container, so it is detached first and
        // then added at index 0, under the item's other children.
        Utils.removeViewFormParent(mVideoView)
        playerContainer.addView(mVideoView, 0)
        // Banners hide the progress bar of the shared control view. The setting stays until the
        // next startPlay.
        if (isBanner) {
            mIndexControlView.setProgressVisibility(View.GONE)
        } else {
            mIndexControlView.setProgressVisibility(View.VISIBLE)
        }
        mVideoView.skipPositionWhenPlay(0)
        mVideoView.start()
        // 初始化mute
        mVideoView.setMute(mIsMute)

        // Recorded last, so the early-return checks above compare against the previous call's
        // values.
        mCurPos = pos
        mCurrentUiComp = uiComp
        mIsBanner = isBanner
    }

    /**
     * Flips the flag shared by all items and posts the new state on the event bus. Since the
     * player starts muted, the first call unmutes.
     */
    fun updateIsMute() {
        mIsMute = !mIsMute
        mVideoView.setMute(mIsMute)
        EventBus.getDefault().post(UpdateMuteFlagEvent(mIsMute))
    }

    fun getMuteState() = mIsMute

    /**
     * Only banner playback is paused; for other items this does nothing.
     */
    fun pauseVideo() {
        if (mIsBanner) {
            mVideoView.pause()
        }
    }

    /**
     * Resetting mCurPos lets the next startPlay for the same position go ahead rather than being
     * skipped.
     */
    fun releaseVideoView() {
        mVideoView.release()
        mCurPos = -1
    }

    /**
     * Tells whether comp is the component the player was last started for, matching first by
     * commonType and then by banner, works or feed id. Returns false when no component has been
     * recorded.
     */
    fun isSameComponent(comp: CommonUiComponent): Boolean {
        return when {
            // The casts assume that equal commonType values mean the same class. If not, they
            // throw ClassCastException. ExtendBannerComponent never counts as the same.
            mCurrentUiComp != null && (mCurrentUiComp as CommonUiComponent).commonType == comp.commonType -> {
                when (comp) {
                    is HomeBannerComponent -> {
                        if ((mCurrentUiComp as HomeBannerComponent).homeBannerId == comp.homeBannerId) return true
                    }
                    is HomeWorksComponent -> {
                        if ((mCurrentUiComp as HomeWorksComponent).homeWorksId == comp.homeWorksId) return true
                    }
                    is FeedsItemComponent -> {
                        if ((mCurrentUiComp as FeedsItemComponent).feedsId== comp.feedsId) {
                            return true
                        }
                    }
                    is ExtendBannerComponent -> {

                    }
                }
                return false
            }
            else -> false
        }
    }

    /**
     * Copies the control view's current progress into curProgress, which getCurProgress then
     * returns.
     */
    fun updateCurProgress() {
        curProgress = mIndexControlView.currentProgress
    }

    /**
     * Added to the controller for each item by startPlay, it swaps that item's cover and play icon
     * with the player container as the playback state changes. Views are looked up on every
     * change, and if any of the three is missing from rootView the state is ignored.
     */
    class UiPlayerStateHelper(private val rootView: View) : SimpleControlComponent() {
        override fun onPlayStateChanged(playState: Int) {
            super.onPlayStateChanged(playState)
            val mPlayerContainer =
                rootView.findViewById<FrameLayout>(R.id.itemHbPlayerContainer) ?: return
            val mBgFront = rootView.findViewById<ImageView>(R.id.itemHbBgFront) ?: return
            val mPlayIv = rootView.findViewById<ImageView>(R.id.itemHbBgFrontPlay) ?: return
            when (playState) {
                // While playing or completed the player is shown. In every other state the cover
                // comes back, and the container is made invisible rather than gone so it keeps its
                // layout space.
                CMVideoView.STATE_PLAYING, CMVideoView.STATE_PLAYBACK_COMPLETED -> {
                    mBgFront.gone()
                    mPlayIv.gone()
                    mPlayerContainer.visible()
                }
                else -> {
                    mBgFront.visible()
                    mPlayIv.visible()
                    mPlayerContainer.invisible()
                }
            }
        }
    }

    fun isVideoPlaying() = mVideoView.isPlaying

    /**
     * Callbacks for clicks on the shared complete, control and error views. They receive the
     * recorded component and position, and the position is -1 once the player was released or went
     * idle.
     */
    interface VideoControllerListener {
        fun onCompleteViewClickListener(
            uicomp: CommonUiComponent?,
            pos: Int
        )

        fun onNormalViewClickListener(
            uicomp: CommonUiComponent?,
            pos: Int
        )

        fun onErrorViewClickListener(
            uiComp: CommonUiComponent?,
            pos: Int
        )
    }
}
