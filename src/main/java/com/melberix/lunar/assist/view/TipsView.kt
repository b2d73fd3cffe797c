/*
 * Shows a paged popup of rule-check tips, one TipsDataItem at a time, and reports page changes and
 * button taps to a TipsSwitchListener. initView stores the list, resets the page index to 0 and
 * wires the previous and next arrows. Each arrow moves the index and calls tipsIndexChange. That
 * method fills the avatar, name and tip text, plays the voice clip, loads the block-type icons,
 * builds hightLightBlockItem and then calls highLightBlock. The first entry of each item's
 * errorTypes chooses the tip text, the voice clip, the icon and the blocks to highlight.
 * tipsHelper supplies the tip strings and voice URLs, so it needs to be set before initView.
 */
package com.melberix.lunar.assist.view

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.melberix.lunar.R
import com.melberix.lunar.assist.bean.BlockInfo
import com.melberix.lunar.assist.bean.HightLightBlockItem
import com.melberix.lunar.assist.bean.TipsDataItem
import com.melberix.lunar.assist.mInterface.IAssistPopInterface
import com.melberix.lunar.assist.utils.BlockTypeIconCache
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.assist.utils.TipsHelper
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.componentbase.tools.invisible
import com.melberix.lunar.componentbase.tools.setRoundRectBackground
import com.melberix.lunar.componentbase.tools.visible
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.RoundStrokeImageView

/**
 * The popup's corner rounding follows onViewLoactionChange; onViewShow does nothing.
 */
class TipsView constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr), IAssistPopInterface {

    /**
     * 作品满足的tips
     */
    var tipsHelper: TipsHelper? = null

    /**
     * Tips 切换监听
     */
    interface TipsSwitchListener {
        /**
         * Called when the changeFinish button is tapped.
         */
        fun checkWork()
        /**
         * Called by both the close and the comleted buttons.
         */
        fun dismiss()
        /**
         * Called at the end of every page change with the new index; by then hightLightBlockItem
         * already holds that page's blocks.
         */
        fun highLightBlock(position: Int)
    }

    /**
     * 高亮积木相关的东西
     */
    var hightLightBlockItem: HightLightBlockItem? = null

    /**
     * Radius read once from a 12dp dimension; onViewLoactionChange uses it for every corner it
     * rounds.
     */
    private val coner: Float = dimen(cn.melberix.cv.imview.R.dimen.dp_12).toFloat()

    private var layoutManager: GridLayoutManager? = null
    /**
     * Zero-based current page, shared by the arrow listeners and the audio button.
     */
    private var index = 0
    private var mData: List<TipsDataItem>? = null
    /**
     * loadBlockTypeIcon only updates the icon views when this is non-null, so initView sets it
     * before the first tipsIndexChange.
     */
    private var mTipsSwitchListener: TipsSwitchListener? = null

    init {
        // Inflates into this view, so the findViewById calls below find the layout's children.
        inflate(context, com.melberix.lunarb2c.R.layout.assist_tips_view, this)
        layoutManager = GridLayoutManager(context, 8)
    }

    companion object {
        /**
         * These are compared only against the first element of TipsDataItem.errorTypes.
         */
        val ERROR_MORE = "more"
        val ERROR_LESS = "less"
        val ERROR_ORDER = "order"
        val ERROR_CONTROLS_IF_BRANCHES = "controlsIfBranches"
    }

    /**
     * data must be non-empty because data[0] is read at once. The previous arrow starts hidden,
     * and the next arrow is hidden when there is only one tip.
     */
    fun initView(data: List<TipsDataItem>, tipsSwitchListener: TipsSwitchListener) {
        index = 0
        mData = data
        val tipsDataItem = data[index]
        this.mTipsSwitchListener = tipsSwitchListener
        findViewById<ImageView>(R.id.toFont).invisible()
        if (data.size == 1) {
            findViewById<ImageView>(R.id.toNext).invisible()
        } else {
            findViewById<ImageView>(R.id.toNext).visible()
        }
        // Runs after the listener is stored, so the first page also gets its icons and highlight
        // callback.
        tipsIndexChange(index, tipsSwitchListener)

        findViewById<ImageView>(R.id.toFont).setOnClickListener {
            // The arrows hide themselves at either end, which keeps index in range: with 3 tips,
            // two taps on next reach index 2 and hide next, and one tap back shows it again.
            index--
            tipsIndexChange(index, tipsSwitchListener)
            findViewById<ImageView>(R.id.toNext).visible()
            if (index == 0) {
                findViewById<ImageView>(R.id.toFont).invisible()
            }
        }
        findViewById<ImageView>(R.id.toNext).setOnClickListener {
            findViewById<ImageView>(R.id.toFont).visible()
            index++
            tipsIndexChange(index, tipsSwitchListener)
            if (index == data.size - 1) {
                findViewById<ImageView>(R.id.toNext).invisible()
            }
        }

        findViewById<FontTextView>(R.id.changeFinish).setOnClickListener {
            tipsSwitchListener.checkWork()
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {
            tipsSwitchListener.dismiss()
        }

        findViewById<FontTextView>(R.id.comleted).setOnClickListener {
            tipsSwitchListener.dismiss()
        }
        findViewById<ImageView>(R.id.playAuido).click {
            // Replays the clip for whatever page is current.
            playVoice(index, mData)
        }
    }

    /**
     * 检查下标是否允许,要是不允许，就返回true
     */
    fun checkIndexNotAllowed(index: Int): Boolean {
        // When mData is null the upper bound falls back to 100, so indices 0..99 count as allowed.
        if (index < 0 || index >= (mData?.size ?: 100)) {
            return true
        }
        return false
    }

    /**
     * Prefixes a "(n/size) " counter: index 1 of 3 gives "(2/3) ". The checks run in this order: a
     * null headBlockId gives TIP_NULL_CHARATER, an empty one gives TIP_NULL_BLOCK, and otherwise
     * the first error type decides. With no tipsHelper or an unknown error type, the result is an
     * empty string without a counter.
     */
    private fun getTipsStringFromRule(index: Int, mData: List<TipsDataItem>?): Spanned {
        if (checkIndexNotAllowed(index)) return SpannableStringBuilder("(0/${mData?.size}) ")
        tipsHelper?.apply {
            if (mData?.get(index)?.headBlockId == null) {//没有发现帽子积木的情况
                return SpannableStringBuilder("(${index + 1}/${mData?.size}) ").append(getTip(TipsHelper.TIP_NULL_CHARATER))
            } else if (mData[index].headBlockId.isNullOrEmpty()) {
                //帽子上边没积木
                return SpannableStringBuilder("(${index + 1}/${mData.size}) ").append(getTip(TipsHelper.TIP_NULL_BLOCK))
            }
            when (mData[index].errorTypes?.firstOrNull()) {
                ERROR_MORE -> return SpannableStringBuilder("(${index + 1}/${mData.size}) ").append(getTip(TipsHelper.TIP_MORE))
                ERROR_LESS -> return SpannableStringBuilder("(${index + 1}/${mData.size}) ").append(getTip(TipsHelper.TIP_LESS))
                ERROR_ORDER -> return SpannableStringBuilder("(${index + 1}/${mData.size}) ").append(getTip(TipsHelper.TIP_ORDER))
                ERROR_CONTROLS_IF_BRANCHES -> {
                    val blockInfo = mData[index].controlsIfBlocks?.firstOrNull()
                    // A branchesNumber of 3 shows as '3'. A missing block or number shows 0.
                    // increase == true asks the user to add branches; anything else, including
                    // null, asks them to reduce.
                    val append = "闪烁的这组积木应该有${blockInfo?.branchesNumber?.digitToChar() ?: 0}个分支，点击积木上的按钮${
                        if (blockInfo != null && blockInfo.increase == true) {
                            "增加"
                        } else {
                            "减少"
                        }
                    }分支数量试试？"
                    return SpannableStringBuilder("(${index + 1}/${mData.size}) ").append(append)
                }
            }
        }
        return SpannableString("")
    }

    /**
     * Picks the clip by the same rules and in the same order as getTipsStringFromRule, so the
     * voice matches the text on screen. Nothing plays without tipsHelper or when the chosen URL is
     * null.
     */
    private fun playVoice(index: Int, mData: List<TipsDataItem>?) {
        if (checkIndexNotAllowed(index)) return
        if (tipsHelper != null && mData != null) {
            val headBlockId = mData[index].headBlockId
            if (headBlockId == null) {//没有发现帽子积木的情况
                tipsHelper?.ruleCheckVoice?.none?.let { playVoice(it) }
            } else if (headBlockId.isEmpty()) {
                //帽子上边没积木
                tipsHelper?.ruleCheckVoice?.groupLess?.let { playVoice(it) }

            } else {
                when (mData[index].errorTypes?.firstOrNull()) {
                    ERROR_MORE -> tipsHelper?.ruleCheckVoice?.more?.let { playVoice(it) }
                    ERROR_LESS -> tipsHelper?.ruleCheckVoice?.less?.let { playVoice(it) }
                    ERROR_ORDER -> tipsHelper?.ruleCheckVoice?.order?.let { playVoice(it) }
                    ERROR_CONTROLS_IF_BRANCHES -> {
                        // Only an explicit true picks the increase clip; null falls to reduce.
                        val s = if (mData[index].controlsIfBlocks?.firstOrNull()?.increase == true) {
                            tipsHelper?.ruleCheckVoice?.increase
                        } else {
                            tipsHelper?.ruleCheckVoice?.reduce
                        }
                        s?.let { playVoice(it) }
                    }
                }
            }
        }
    }

    private fun playVoice(url: String) {
        // The shared player is reset before every new URL is started.
        SingleAudioPlayer.player.reset()
        SingleAudioPlayer.player.apply {
            startPlay(url)
        }
    }

    /**
     * Refreshes the whole popup for one page. The index check comes first, so an index outside the
     * list changes nothing, not even the highlight callback.
     */
    private fun tipsIndexChange(index: Int, tipsSwitchListener: TipsSwitchListener) {
        if (checkIndexNotAllowed(index)) return
        findViewById<RoundStrokeImageView>(R.id.avatarIv).load(mData?.get(index)?.entityActorPath)
        findViewById<FontTextView>(R.id.nameTx).text = mData?.get(index)?.entityName
        findViewById<TextView>(R.id.tips).text = getTipsStringFromRule(index, mData)

        playVoice(index, mData)
        loadBlockTypeIcon(index)


        // The control row appears only on the last page: with 3 tips it is visible at index 2 and
        // gone at 0 and 1.
        val count = mData!!.size
        val llControl = findViewById<LinearLayout>(R.id.ll_control)
        if (index == count - 1) {
            llControl.visible()
        } else {
            llControl.gone()
        }

        // A null result means the first error type was unrecognised or absent; that clears the
        // highlight and hides blockTypeView.
        val errorTypes = getBlockData(index)
        if (errorTypes != null) {
            val headBlockId = mData?.get(index)?.headBlockId

            // Without a head block, both arrows anchor their top to popBottomBg; otherwise they
            // anchor to top_bg. The layout params are changed in place.
            if (headBlockId == null) {
                val mTopLay = findViewById<ImageView>(R.id.toFont).layoutParams as LayoutParams
                mTopLay.topToTop = com.melberix.lunarb2c.R.id.popBottomBg
                val mNextLay = findViewById<ImageView>(R.id.toNext).layoutParams as LayoutParams
                mNextLay.topToTop = com.melberix.lunarb2c.R.id.popBottomBg
                val blockTypeView = findViewById<ImageView>(R.id.blockTypeView)
                blockTypeView.gone()
            } else {
                val mTopLay = findViewById<ImageView>(R.id.toFont).layoutParams as LayoutParams
                mTopLay.topToTop = com.melberix.lunarb2c.R.id.top_bg
                val mNextLay = findViewById<ImageView>(R.id.toNext).layoutParams as LayoutParams
                mNextLay.topToTop = com.melberix.lunarb2c.R.id.top_bg

                val blockTypeView = findViewById<ImageView>(R.id.blockTypeView)
                if (headBlockId.isEmpty()) {
                    blockTypeView.gone()
                } else {
                    blockTypeView.visible()
                }
            }
            //需要高亮的积木种类
            val errType = mData?.get(index)?.errorTypes?.get(0) == "less"
            val entityId = mData?.get(index)?.entityId
            val headBlockId1 = mData?.get(index)?.headBlockId
            hightLightBlockItem = if (errType) {
                val firstBlockNe = mData?.get(index)?.lessBlocks?.getOrNull(0)?.next
                if (firstBlockNe != null) {
                    HightLightBlockItem(entityId, headBlockId1, listOf(firstBlockNe?.blockId ?: ""))
                } else HightLightBlockItem(entityId, headBlockId1, listOf())
            } else {
                // The other error types highlight every listed block, and a null blockId becomes
                // "".
                HightLightBlockItem(entityId, headBlockId1,
                        errorTypes.map {
                            it.blockId ?: ""
                        }
                )
            }
        } else {
            hightLightBlockItem = null
            findViewById<ImageView>(R.id.blockTypeView).gone()
        }
        tipsSwitchListener.highLightBlock(index)
    }

    /**
     * more maps to 3, less to 4 and order to 5; every other string, controlsIfBranches included,
     * also maps to 3.
     */
    fun errorTypeToInt(type: String): Int {
        return when (type) {
            ERROR_MORE -> 3
            ERROR_LESS -> 4
            ERROR_ORDER -> 5
            else -> 3
        }
    }

    /**
     * Returns the block list that matches the item's first error type, or null for an out-of-range
     * index, a missing item or an unknown type.
     */
    private fun getBlockData(position: Int): List<BlockInfo>? {
        if (checkIndexNotAllowed(position)) return null
        val errorType = mData?.get(position) ?: return null
        when (errorType.errorTypes?.firstOrNull()) {
            ERROR_MORE -> return errorType.moreBlocks
            ERROR_LESS -> return errorType.lessBlocks
            ERROR_ORDER -> return errorType.orderBlocks
            ERROR_CONTROLS_IF_BRANCHES -> return errorType.controlsIfBlocks
        }
        return null
    }

    /**
     * 设置Bitmap
     *
     */
    private fun setBitmap(resource: Bitmap) {
        // Used by loadBlockTypeIcon to show a cached icon.
        findViewById<ImageView>(R.id.blockTypeView).setImageBitmap(resource)
    }

    /**
     * highLight 0 to 3 chooses which top corners of top_bg are rounded: right only for 0, both for
     * 1 and 2, left only for 3. popBottomBg gets its own pattern for each case. Any other value
     * leaves the backgrounds unchanged.
     */
    override fun onViewLoactionChange(highLight: Int) {
        when (highLight) {
            0 -> {
                findViewById<View>(R.id.top_bg)
                        .setRoundRectBackground(rightTopRadius = coner)
                findViewById<RoundImageView>(R.id.popBottomBg)
                        .setRound(0f, 0f, coner, coner)
            }
            1 -> {
                findViewById<View>(R.id.top_bg)
                        .setRoundRectBackground(leftTopRadius = coner, rightTopRadius = coner)
                findViewById<RoundImageView>(R.id.popBottomBg)
                        .setRound(0f, 0f, 0f, coner)
            }
            2 -> {
                findViewById<View>(R.id.top_bg)
                        .setRoundRectBackground(leftTopRadius = coner, rightTopRadius = coner)
                findViewById<RoundImageView>(R.id.popBottomBg)
                        .setRound(0f, 0f, coner, 0f)
            }
            3 -> {
                findViewById<View>(R.id.top_bg)
                        .setRoundRectBackground(leftTopRadius = coner)
                findViewById<RoundImageView>(R.id.popBottomBg)
                        .setRound(0f, 0f, coner, coner)
            }
        }
    }

    override fun onViewShow() {

    }

    /**
     * Takes category and type from the first block of the list that matches the first error type,
     * and only when headBlockId is non-empty. For controlsIfBranches, category stays null, so the
     * category icon is hidden.
     */
    private fun loadBlockTypeIcon(position: Int) {
        if (checkIndexNotAllowed(position)) return
        val headBlockId = mData?.get(position)?.headBlockId
        var category: String? = null
        var type: String? = null
        if (!headBlockId.isNullOrEmpty()) {
            when (mData?.get(position)?.errorTypes?.get(0)) {
                ERROR_MORE -> {
                    category = mData?.get(position)?.moreBlocks?.get(0)?.category
                    type = mData?.get(position)?.moreBlocks?.get(0)?.type
                }
                ERROR_LESS -> {
                    category = mData?.get(position)?.lessBlocks?.get(0)?.category
                    type = mData?.get(position)?.lessBlocks?.get(0)?.type
                }
                ERROR_ORDER -> {
                    category = mData?.get(position)?.orderBlocks?.get(0)?.category
                    type = mData?.get(position)?.orderBlocks?.get(0)?.type
                }
                ERROR_CONTROLS_IF_BRANCHES -> {
                    category = null
                    type = mData?.get(position)?.controlsIfBlocks?.get(0)?.type
                }
            }
        }

        // A null or empty type hides the icon row. Otherwise the row is shown only if
        // BlockTypeIconCache already holds a bitmap for that type.
        if (type.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llBlockType).gone()
        } else if (mTipsSwitchListener != null) {
            val cacheBitmap = BlockTypeIconCache.getCache(type)
            findViewById<LinearLayout>(R.id.llBlockType).apply {
                if (cacheBitmap != null) {
                    visible()
                    setBitmap(cacheBitmap)
                } else {
                    gone()
                }
            }
            // The category icon resource comes from BlockTypeAdapter.blockTypeMap and is hidden
            // when the category has no entry.
            val blockCategory = BlockTypeAdapter.blockTypeMap[category]
            if (blockCategory != null) {
                findViewById<ImageView>(R.id.blockCategory).visible()
                findViewById<ImageView>(R.id.blockCategory).setImageResource(blockCategory)
            } else {
                findViewById<ImageView>(R.id.blockCategory).gone()
            }
        }
    }
}
