/*
 * Builds and shows the floating overlay for one interactive time node of a video, and tears it
 * down again. buildFloatView reads the node and fills a FloatViewBuilder: click views for
 * single-select, branch-story and auto-pause interacts, slide views for drag-and-drop items, and a
 * control-play view when the node's autoLoop has a size and position and isAuto is false. Each
 * view also registers its target rect on the builder. The built FloatViewHelper is kept in a
 * field, so buildFloatView must run before show. dismiss and onDestroy discard the helper, so the
 * overlay has to be rebuilt before it can be shown again.
 */
package com.melberix.interact_video.interact.views

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.RectF
import android.view.ViewGroup
import com.melberix.interact_video.R
import com.melberix.interact_video.bean.CommonInteractNodeBean
import com.melberix.interact_video.bean.EventPosBean
import com.melberix.interact_video.bean.EventSizeBean
import com.melberix.interact_video.bean.TimeNodeBean
import com.melberix.interact_video.floatview.FloatViewBuilder
import com.melberix.interact_video.floatview.FloatViewHelper
import com.melberix.interact_video.floatview.bean.TargetConfigInfo
import com.melberix.interact_video.floatview.listener.VisibleListener
import com.melberix.interact_video.floatview.view.ClickFloatView
import com.melberix.interact_video.floatview.view.ControlPlayFloatView
import com.melberix.interact_video.floatview.view.SlideFloatView
import com.melberix.interact_video.interact.InteractVideoViewHelper
import com.melberix.interact_video.interact.listener.MyClickListener
import com.melberix.interact_video.interact.listener.MyDragListener
import com.melberix.interact_video.utils.InteractVideoUtils

class FloatViewPresenter {

    /**
     * Built overlay from the last buildFloatView call; null before any build and after dismiss or
     * onDestroy.
     */
    private var mFloatViewHelper: FloatViewHelper? = null
    private var curTimeNode: TimeNodeBean? = null
    /**
     * Set by show and cleared by dismiss and onDestroy; dismiss reads it to decide whether to
     * report the state change.
     */
    private var isShow = false
    /**
     * Only this bound helper is used by dismiss for the callback; buildFloatView uses the helper
     * passed to it instead.
     */
    private var interactVideoViewHelper: InteractVideoViewHelper? = null
    fun bindInteractVideoViewHelper(interactVideoViewHelper: InteractVideoViewHelper) {
        this.interactVideoViewHelper = interactVideoViewHelper
    }

    @SuppressLint("ResourceType")
    fun buildFloatView(
        curTimeNode: TimeNodeBean?,
        videoRect: RectF,
        interactVideoViewHelper: InteractVideoViewHelper?,
        myDragListener: MyDragListener,
        myClickListener: MyClickListener,
        visibleListener: VisibleListener?
    ) {
        // A null node leaves the fields and any existing helper untouched.
        curTimeNode ?: return
        this.curTimeNode = curTimeNode
        FloatViewBuilder().apply {
            setMVisibleListener(visibleListener)//交互可见监听
        }.setAutoDismissEnable(false)
            .setOverlayColorId(if (interactVideoViewHelper?.floatViewNeedBg == true) R.color.float_view_overlay_color_module else R.color.interact_video_transparent)
            .apply {
                // Click and slide views come only from interact-type nodes; the autoLoop check
                // further down runs for any node type.
                if (curTimeNode.type == TimeNodeBean.timeNodeTypeInteract) {
                    if (curTimeNode.interact?.type == TimeNodeBean.interactTypeSimpleSelect
                        || curTimeNode.interact?.type == TimeNodeBean.interactTypeBranchStory
                        || curTimeNode.interact?.type == TimeNodeBean.interactTypeAutoPause
                    ) {
                        //单选交互、分支剧情交互、暂停互动交互
                        if (curTimeNode.interact?.type == TimeNodeBean.interactTypeAutoPause) {
                            // Auto pause gives one click view taken from the interact's own size
                            // and pos, marked correct, with no selection; a missing size or pos
                            // throws at the !! assertions.
                            buildClickFloatView(
                                videoRect,
                                this,
                                curTimeNode,
                                true,
                                null,
                                curTimeNode.interact?.size!!,
                                curTimeNode.interact?.pos!!,
                                myClickListener,
                                interactVideoViewHelper
                            )
                        }else {
                            // One click view per selection; a null selections list adds nothing.
                            curTimeNode.interact?.selections?.forEach { selection ->
                                if (curTimeNode.interact?.type == TimeNodeBean.interactTypeBranchStory) {//分支剧情
                                    // In a branch story every selection is marked correct.
                                    buildClickFloatView(
                                        videoRect,
                                        this,
                                        curTimeNode,
                                        true,
                                        selection,
                                        selection.size!!,
                                        selection.pos!!,
                                        myClickListener,
                                        interactVideoViewHelper
                                    )
                                } else {//单选
                                    // Single select marks only the matching selection correct:
                                    // with selections A and B and correctSelectId B, A gets false
                                    // and B gets true.
                                    buildClickFloatView(
                                        videoRect,
                                        this,
                                        curTimeNode,
                                        selection.id == curTimeNode.interact?.correctSelectId,
                                        selection,
                                        selection.size!!,
                                        selection.pos!!,
                                        myClickListener,
                                        interactVideoViewHelper
                                    )
                                }
                            }
                        }
                    } else if (curTimeNode.interact?.type == TimeNodeBean.interactTypeDragNDrop) {//拖拽交互
                        // One slide view per drag item; a null helper gives an empty image URL,
                        // and a null list adds nothing.
                        curTimeNode.interact?.dragItems?.forEach { dragItem ->
                            buildSlideFloatView(
                                videoRect,
                                this,
                                interactVideoViewHelper?.getImageUrlByFileName(dragItem.imgFilename) ?: "",
                                dragItem.id,
                                dragItem.size!!,
                                dragItem.startPos!!,
                                dragItem.endPos,
                                myDragListener
                            )
                        }
                    }
                }
                // All three conditions must hold, so the !! assertions below cannot fail; isAuto
                // being null or true skips the view.
                if (curTimeNode.interact?.autoLoop?.size != null && curTimeNode.interact?.autoLoop?.pos != null && curTimeNode.interact?.autoLoop?.isAuto == false) {
                    buildControlPlayFloatView(
                        videoRect,
                        this,
                        curTimeNode,
                        true,
                        null,
                        curTimeNode.interact?.autoLoop?.size!!,
                        curTimeNode.interact?.autoLoop?.pos!!,
                        myClickListener,
                        interactVideoViewHelper
                    )
                }
            }.also {
                // Replaces any helper from an earlier call; show displays this one.
                mFloatViewHelper = it.build()
            }
    }

    /**
     * Adds a draggable view and two target configs: the first rect of the pair from
     * buildSlideRectF with the default type, the second with type 1.
     */
    private fun buildSlideFloatView(
        videoRect: RectF,
        floatViewBuilder: FloatViewBuilder,
        imgUrl: String,
        itemId: String?,
        size: EventSizeBean,
        startPos: EventPosBean,
        endPos: EventPosBean?,
        dragListener: MyDragListener
    ): FloatViewBuilder {
        val slideFloatView =
            SlideFloatView(
                videoRect,
                imgUrl,
                size,
                startPos,
                endPos,
                dragListener
            )
        // A null item id is stored as an empty string.
        slideFloatView.dragItemsId = itemId ?: ""
        floatViewBuilder.addFloatView(slideFloatView)
        val rectF = InteractVideoUtils.buildSlideRectF(videoRect, size, startPos, endPos)
        floatViewBuilder.addTargetConfigInfo(TargetConfigInfo(rectF.first))
        floatViewBuilder.addTargetConfigInfo(TargetConfigInfo(rectF.second).apply { type = 1 })
        return floatViewBuilder
    }

    /**
     * Adds one click view carrying the node, its correctness flag and its selection, which is null
     * for auto pause.
     */
    private fun buildClickFloatView(
        videoRect: RectF,
        floatViewBuilder: FloatViewBuilder,
        timeNode: TimeNodeBean,
        isCorrectNode: Boolean,
        selection: CommonInteractNodeBean.SelectionBean?,
        size: EventSizeBean,
        pos: EventPosBean,
        clickListener: MyClickListener,
        interactVideoViewHelper: InteractVideoViewHelper?
    ): FloatViewBuilder {
        val clickFloatView =
            ClickFloatView(
                videoRect,
                size,
                pos,
                clickListener,
                interactVideoViewHelper
            )
        clickFloatView.timeNode = timeNode
        clickFloatView.isCorrectNode = isCorrectNode
        clickFloatView.selection = selection
        floatViewBuilder.addFloatView(clickFloatView)
        // The target area is the rect the view reports from buildChildInfo, so it matches the
        // view's own placement.
        floatViewBuilder.addTargetConfigInfo(TargetConfigInfo(clickFloatView.buildChildInfo().rectF))
        return floatViewBuilder
    }

    /**
     * Like buildClickFloatView but with a ControlPlayFloatView; the node is assigned to its
     * commonInteractNodeBean field.
     */
    private fun buildControlPlayFloatView(
        videoRect: RectF,
        floatViewBuilder: FloatViewBuilder,
        timeNode: TimeNodeBean,
        isCorrectNode: Boolean,
        selection: CommonInteractNodeBean.SelectionBean?,
        size: EventSizeBean,
        pos: EventPosBean,
        clickListener: MyClickListener,
        interactVideoViewHelper: InteractVideoViewHelper?
    ): FloatViewBuilder {
        val clickFloatView =
            ControlPlayFloatView(
                videoRect,
                size,
                pos,
                clickListener,
                interactVideoViewHelper
            )
        clickFloatView.commonInteractNodeBean = timeNode
        clickFloatView.isCorrectNode = isCorrectNode
        clickFloatView.selection = selection
        floatViewBuilder.addFloatView(clickFloatView)
        floatViewBuilder.addTargetConfigInfo(TargetConfigInfo(clickFloatView.buildChildInfo().rectF))
        return floatViewBuilder
    }

    /**
     * isShow becomes true even when no helper has been built, in which case nothing is displayed.
     */
    fun show(activity: Activity, contentView: ViewGroup?) {
        isShow = true
        mFloatViewHelper?.show(activity, contentView)
    }

    /**
     * Reports onInteractStateChange(false) only if the overlay was marked shown, so repeated calls
     * report once.
     */
    fun dismiss() {
        if (isShow) {
            interactVideoViewHelper?.callback?.onInteractStateChange(false)
        }
        isShow = false
        mFloatViewHelper?.dismiss()
        mFloatViewHelper = null
    }

    fun isShow(): Boolean {
        return isShow
    }

    /**
     * Same teardown as dismiss but without the callback, and it also drops the current node.
     */
    fun onDestroy() {
        isShow = false
        mFloatViewHelper?.dismiss()
        mFloatViewHelper = null
        curTimeNode = null
    }
}
