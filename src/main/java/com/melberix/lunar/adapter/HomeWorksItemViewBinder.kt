/*
 * Binds a HomeWorkItem to a feed card in a RecyclerView list and handles the card's clicks:
 * playback, routing, mute, the go-to-work button and likes. Full binds run through onBindData.
 * Like and mute changes come back as string payloads, which onBindViewHolder applies only to the
 * views they affect. Click handlers read the item from the card view's plain tag and send a
 * CmHelper statistics event, with the home-page or list variant chosen by isInHomePage. A like
 * first changes the item's userLike and likeCount and notifies the adapter, then calls
 * submitWorkFavor on the view model and rolls back if that reports failure.
 */
package com.melberix.lunar.adapter

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import com.airbnb.lottie.LottieAnimationView
import com.melberix.lunarb2c.R
import com.melberix.lunar.activity.VideoDetailActivity
import com.melberix.lunar.bean.HomeWorkItem
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.margin
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.componentbase.uicomponent.CommonUiComponent
import com.melberix.lunar.event.UpdateRefreshFlagEvent
import com.melberix.lunar.goLogin
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.ui.test.IndexPrepareView
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.UiVideoController
import com.melberix.lunar.util.color
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.myriadFormat
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.viewmodel.home.HomeListVM
import com.melberix.lunar.viewmodel.home.HomeWorkVM
import com.melberix.utils.util.CuDeviceUtils
import kotlinx.android.synthetic.main.home_works_item.view.*
import org.greenrobot.eventbus.EventBus

/**
 * vm may be null or any ViewModel. Liking only proceeds when it is a HomeListVM or HomeWorkVM, and
 * it is then cast to SubmitWorkFavor. currentComp is only handed on to
 * UiVideoController.startPlay.
 */
class HomeWorksItemViewBinder(val currentComp: CommonUiComponent, private val vm: ViewModel?, val isInHomePage: Boolean) :
    CmItemViewBinder<HomeWorkItem>() {
    companion object {
        private const val tag = "HomeWorksItemViewBinder"
        /**
         * Payload tokens passed to notifyItemChanged and matched by string equality in
         * onBindViewHolder, so each value must stay distinct.
         */
        private const val PAYLOAD_UPDATE_MUTE_STATE = "updateMuteState"
        private const val PAYLOAD_UPDATE_LIKE_STATE = "updateLikeState"
        private const val PAYLOAD_UPDATE_LIKE_STATE_COUNT = "updateLikeStateCount"
    }

    override fun getLayoutId(): Int = R.layout.home_works_item

    /**
     * RecyclerView can merge several pending payloads into one list, so each is applied in turn.
     * Unknown payloads change nothing but are still logged. An empty list means a full rebind
     * through the base class.
     */
    override fun onBindViewHolder(holder: LayoutContainerViewHolder, item: HomeWorkItem, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                when (payload) {
                    PAYLOAD_UPDATE_MUTE_STATE -> {
                        holder.containerView.itemMute.isSelected = UiVideoController.getMuteState()
                    }
                    PAYLOAD_UPDATE_LIKE_STATE -> {
                        // Mode 1 redraws only the heart icon, and mode 2 only the count text and
                        // its color, matching what applyFavorStatus just changed.
                        setFavorStatus(item, holder, 1)
                    }
                    PAYLOAD_UPDATE_LIKE_STATE_COUNT -> {
                        setFavorStatus(item, holder, 2)
                    }
                }
            }
            MLog.d(tag, "payload = $payloads")
        } else {
            super.onBindViewHolder(holder, item, payloads)
        }
    }

    override fun onBindData(holder: LayoutContainerViewHolder, data: HomeWorkItem, position: Int): Unit = holder.run {
        // Stores the item under R.id.exposure_data, which is separate from the plain view tag that
        // the click handlers read.
        itemView.setTag(R.id.exposure_data, data)

        // sets the view's relating attrs
        if (position != 0) {
            // Only cards after the first get this top and bottom margin; the card at position 0
            // keeps the layout's own margins.
            containerView.itemHwWrap.margin(
                0,
                dimen(R.dimen.dp_14),
                0,
                dimen(cn.melberix.cv.imview.R.dimen.dp_2)
            )
        }
        containerView.itemHwTitle.text = data.workName
        containerView.itemMute.visible()
        // The mute state comes from UiVideoController rather than the item, so every card shows
        // the same selection.
        containerView.itemMute.isSelected = UiVideoController.getMuteState()
        containerView.itemHwPlayerPrepareView.mThumb.load(data.workImageUrl)

        setFavorStatus(data, this)

        // sets the player start button pos
        val params = containerView.itemHwPlayerPrepareView.mStartPlay.layoutParams as FrameLayout.LayoutParams
        // The start button's params are rewritten on every bind: a fixed square size, bottom
        // gravity, and left and bottom margins.
        params.width = dimen(cn.melberix.cv.imview.R.dimen.dp_40)
        params.height = dimen(cn.melberix.cv.imview.R.dimen.dp_40)
        params.gravity = Gravity.BOTTOM
        params.setMargins(
            dimen(cn.melberix.cv.imview.R.dimen.dp_8),
            0,
            0,
            dimen(cn.melberix.cv.imview.R.dimen.dp_8)
        )

        containerView.itemUserName.text = data.authorNickName.orEmpty()
        // Keeps the bound position on the like group, where its click handler reads it back as an
        // Int to target notifyItemChanged. The value is the position as of the last full bind.
        containerView.group_like.tag = position

        val list = data.workTags ?: mutableListOf()
    }

    /**
     * Mode 0 updates both icon and count, mode 1 only the icon, mode 2 only the count and its
     * color. Only a userLike of exactly 1 counts as liked; any other value, null included, shows
     * the unliked look. A null likeCount leaves the text empty.
     */
    private fun setFavorStatus(item: HomeWorkItem, holder: LayoutContainerViewHolder, mode: Int = 0) {
        if (mode != 2) {
            holder.containerView.iv_like.setBackgroundResource(
                if (item.userLike == 1)
                    R.drawable.ic_home_work_liked
                else
                    R.drawable.ic_home_work_like
            )
        }
        if (mode != 1) {
            holder.containerView.tv_like.setTextColor(
                color(
                    if (item.userLike == 1)
                        R.color._EF7F62
                    else
                        R.color.black_trans_30
                )
            )
            holder.containerView.tv_like.text = item.likeCount?.myriadFormat().orEmpty()
        }
    }

    /**
     * Only items with a non-empty router open. The static YID and TITLE are set before routing.
     * The callback's flag gates the progress update, the click event and the
     * UpdateRefreshFlagEvent, so none of them happen when routing reports false.
     */
    override fun onClick(holder: LayoutContainerViewHolder, view: View, data: HomeWorkItem): Unit = holder.run {
        if (!data.router.isNullOrEmpty()) {
            VideoDetailActivity.YID = data.id
            VideoDetailActivity.TITLE = data.workName
            router(view.context, data.router) {
                if (it) {
                    UiVideoController.updateCurProgress()
                    if (isInHomePage) {
                        CmHelper.sendHomeWorksClickEvent(
                            view.context,
                            data.id,
                            data.workName,
                            UiVideoController.getCurProgress()
                        )
                    } else {
                        CmHelper.sendHomeWorksCardClickEvent(
                            view.context,
                            data.id,
                            data.workName,
                            UiVideoController.getCurProgress()
                        )

                    }
                    EventBus.getDefault().post(UpdateRefreshFlagEvent(true))
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun selfDefineClickListener(view: View, holder: LayoutContainerViewHolder) {
        // A tap logs the click event with the current progress before starting playback. An empty
        // video URL still sends the event but starts nothing. The prepare view's parent ViewGroup
        // becomes the player's host.
        view.findViewById<IndexPrepareView>(R.id.itemHwPlayerPrepareView).click { v ->
            (view.tag as? HomeWorkItem)?.let { item ->
                val videoUri = item.workVideoUrl.orEmpty()
                (v.parent as? ViewGroup)?.let { parent ->
                    val prepareView = v as IndexPrepareView
                    // layoutPosition is read at tap time, not captured at bind time, so it follows
                    // any later moves of the card.
                    val position = holder.layoutPosition
                    MLog.d(tag, "position = $position")
                    if (isInHomePage) {
                        CmHelper.sendHomeWorksClickEvent(
                            prepareView.context,
                            item.id,
                            item.workName,
                            UiVideoController.getCurProgress()
                        )
                    } else {
                        CmHelper.sendHomeWorksCardClickEvent(
                            prepareView.context,
                            item.id,
                            item.workName,
                            UiVideoController.getCurProgress()
                        )
                    }
                    if (videoUri.isNotEmpty())
                        UiVideoController.startPlay(
                            position,
                            videoUri,
                            view,
                            parent,
                            prepareView,
                            currentComp
                        )
                }
            }
        }
        // The container click has no effect beyond logging.
        view.findViewById<FrameLayout>(R.id.itemHwPlayerContainer).click {
            (view.tag as? HomeWorkItem)?.let {
                MLog.d("HomeFrag", "thanks god!!!")
            }
        }
        view.findViewById<ImageView>(R.id.itemMute).click {
            (view.tag as? HomeWorkItem)?.let { item ->
                CmHelper.sendHomeWorksMuteClickEvent(view.context, item.id, item.workName)
            }
            // The icon flips locally, while UiVideoController.updateIsMute changes the shared mute
            // state. The event is sent only when an item is attached to the view.
            it.isSelected = !it.isSelected
            UiVideoController.updateIsMute()
        }
        view.findViewById<TextView>(R.id.tv_go_to_work).click {
            (view.tag as? HomeWorkItem)?.let { item ->
                VideoDetailActivity.YID = item.id
                VideoDetailActivity.TITLE = item.workName
                if (isInHomePage) {
                    CmHelper.sendHomeWorkLikeOrJumpWorkClickEvent(
                        view.context,
                        item.id,
                        item.workName,
                        false
                    )
                } else {
                    CmHelper.sendHomeWorkListPlayClickEvent(
                        view.context,
                        item.id.orEmpty(),
                        item.workId.orEmpty(),
                        item.workName.orEmpty()
                    )
                }
                // String templates write null fields as the literal text null, so a missing bcmUrl
                // or workId still yields a link.
                val href = "melberix://lunarb2c/player?url=${item.bcmUrl}&workid=${item.workId}"

                router(view.context, href)
            }
        }
        view.findViewById<View>(R.id.group_like).click {
            (view.tag as? HomeWorkItem).let { item ->
                val liked = item?.userLike == 1
                // The like event goes out before the login check, so logged-out taps are counted
                // too. Tapping an already liked card sends no event.
                if (!liked) {
                    if (isInHomePage) {
                        CmHelper.sendHomeWorkLikeOrJumpWorkClickEvent(
                            view.context,
                            item?.id,
                            item?.workName
                        )
                    } else {
                        CmHelper.sendHomeWorkListLikeClickEvent(
                            view.context,
                            item?.id.orEmpty(),
                            item?.workName.orEmpty()
                        )
                    }
                }
                // Logged-out users are sent to login, and neither the item nor the view changes.
                if (!MelbeRixHelper.isLogin()) {
                    goLogin(view.context, "")
                    return@click
                }

                // Reads the position stored in onBindData. The cast throws if the tag is not an
                // Int.
                val position = it.tag as Int
                // min limitation like opt
                if (item != null && (vm is HomeListVM || vm is HomeWorkVM)) {
                    // enable blocks repeated taps. A like keeps it false until the animation ends,
                    // while an unlike sets it back at once.
                    if (item.enable) {
                        item.enable = false
                        val deviceId = CuDeviceUtils.getUniqueDeviceId()
                        if (item.userLike != 1) { // like
                            // Starts optimistic. The request callback overwrites it, and the value
                            // is read when the animation ends; a later failure rolls back itself.
                            var result = true
                            // ended tells the request callback whether onAnimationEnd has already
                            // run, so exactly one of the two performs the rollback.
                            var ended = false
                            view.findViewById<LottieAnimationView>(R.id.lottie_like).apply {
                                visibility = View.VISIBLE
                                playAnimation()
                                // Mode 2 sets userLike to 1 and bumps the count now, for example 5
                                // to 6, but redraws only the count; the filled icon waits for the
                                // animation's end.
                                applyFavorStatus(position, item, true, 2)
                                addAnimatorListener(object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        // Clears the listeners so this handler does not run again
                                        // on later plays of the same Lottie view.
                                        removeAllAnimatorListeners()
                                        ended = true
                                        visibility = View.GONE
                                        item.enable = true
                                        progress = 0.0F
                                        if (result) {
                                            // Success: mode 1 redraws only the icon, and the count
                                            // stays at 6.
                                            applyFavorStatus(position, item, true, 1)
                                        } else {
                                            // Failure reported before the end: mode 0 sets
                                            // userLike to 0, lowers 6 back to 5 and redraws both
                                            // icon and count.
                                            applyFavorStatus(position, item, false)
                                        }
                                    }
                                })
                            }
                            (vm as SubmitWorkFavor).submitWorkFavor(
                                deviceId,
                                item.id.toString(),
                                true
                            ) {
                                MLog.d(tag, "submitWorkFavorLike = $it")
                                result = it
                                // A failure that arrives after the animation ended is rolled back
                                // here. An earlier failure is left to onAnimationEnd, which sees
                                // it through result.
                                if (!it && ended)
                                    applyFavorStatus(position, item, false)
                                if (!it)
                                    toastError(string(R.string.home_work_favor_like))
                            }
                        } else { // unlike
                            // The unlike applies at once in mode 0, for example 6 to 5 with the
                            // empty icon.
                            applyFavorStatus(position, item, false)
                            item.enable = true
                            (vm as SubmitWorkFavor).submitWorkFavor(
                                deviceId,
                                item.id.toString(),
                                false
                            ) {
                                MLog.d(tag, "submitWorkFavorUnLike = $it")
                                if (!it) {
                                    // On failure the like is restored, taking the count from 5
                                    // back to 6.
                                    applyFavorStatus(position, item, true)
                                    toastError(string(R.string.home_work_favor_revoke))
                                }
                            }
                        }
                    } else {
                        // Taps while a like is still pending are only logged.
                        MLog.w(tag, "click favor fast like= ${item.userLike == 1} likeCount= ${item.likeCount}")
                    }
                }
            }
        }
    }

    /**
     * Changes the item in place, then asks the adapter for payload rebinds that land in
     * onBindViewHolder. The mode values mean the same as in setFavorStatus. Even mode 1 rewrites
     * userLike.
     */
    private fun applyFavorStatus(
        position: Int,
        item: HomeWorkItem,
        isLike: Boolean,
        mode: Int = 0
    ) {
        item.userLike = if (isLike) 1 else 0
        if (mode != 2)
            adapter.notifyItemChanged(position, PAYLOAD_UPDATE_LIKE_STATE)
        if (mode != 1) {
            // Each branch has its own elvis default, so a null count becomes 1 on a like and 0 on
            // an unlike, while 5 becomes 6 or 4.
            item.likeCount = if (isLike) item.likeCount?.plus(1) ?: 1 else item.likeCount?.minus(1) ?: 0
            adapter.notifyItemChanged(position, PAYLOAD_UPDATE_LIKE_STATE_COUNT)
        }
    }
}
