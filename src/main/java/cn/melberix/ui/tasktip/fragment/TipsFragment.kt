/*
 * Shows the unlocked tips as a row of numbered tabs above a content area that holds the selected
 * tip's video or image. Tips come from the arguments built by newInstance and from addTip.
 * onCreate merges the two lists, and onViewCreated builds one tab per tip and shows `selected`.
 * select restyles the tabs and rebuilds the content; before a view exists it only records the
 * index. Video playback goes through the videoViewController the host assigns, and that controller
 * is paused and resumed under TAG.
 */
package cn.melberix.ui.tasktip.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import cn.melberix.ui.tasktip.R
import cn.melberix.ui.tasktip.bean.Tip
import cn.melberix.ui.tasktip.bean.VideoInfo
import cn.melberix.ui.tasktip.core.api.VideoViewController
import cn.melberix.ui.tasktip.databinding.TtViewTabItemBinding
import cn.melberix.ui.tasktip.widget.TipVideoView

import com.bumptech.glide.Glide
import com.melberix.mediaplayer.controller.IControlComponent

/**
 * Tab 栏 "提示"：已解锁的小提示，每条一个小标签（提示1、提示2…），下方展示选中提示的视频或图片
 */
class TipsFragment : Fragment() {

    /**
     * Tip order equals tab order: the tab at position i shows tip i and is titled i + 1.
     */
    private val tips = mutableListOf<Tip>()
    /**
     * Index into tips; with an empty list it stays 0, which select and getTipType treat as nothing
     * to show.
     */
    private var selected = 0
    private var tabBar: LinearLayout? = null
    private var content: FrameLayout? = null
    /**
     * Set by the host; while null, a video tip still gets its view but nothing is attached or
     * played, and the lifecycle calls do nothing.
     */
    var videoViewController: VideoViewController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // addTip 可能早于 onCreate（弹窗刚加入本页时），那些提示排在参数里的之后
            val pending = tips.size
            // Tips added through addTip before onCreate are already in the list, so inserting the
            // argument tips at 0 keeps those tips after them. Example: two argument tips plus one
            // early addTip give [arg0, arg1, added] with pending = 1, so selected becomes 2. For
            // an empty list lastIndex is -1, and coerceAtLeast keeps selected at 0.
            getParcelableArrayList<Tip>("arg_tips")?.let { tips.addAll(0, it) }
            // 有新解锁的提示时先展示最新一条
            if (pending > 0 || getBoolean("arg_has_new_unlocked_tip")) selected = tips.lastIndex.coerceAtLeast(0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // The tab bar and the content area are kept in fields so that addTip and select can reach
        // them; onDestroyView clears them.
        tabBar = LinearLayout(context)
        content = FrameLayout(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(HorizontalScrollView(context).apply { addView(tabBar) })
            // A height of 0 with weight 1 lets the content fill whatever height the tab strip
            // leaves.
            addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tabs are added in list order, and addTab takes its index from the child count, so tab i
        // matches tips[i].
        tabBar?.let { bar -> tips.forEach { _ -> addTab(bar) } }
        // Shows the tip recorded in selected, whether onCreate chose it or addTip calls made while
        // no view existed.
        select(selected)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the views nulled, addTip and select skip UI work until the next onCreateView, while
        // the tips list and the selection are kept.
        tabBar = null
        content = null
    }

    private fun addTab(bar: LinearLayout) {
        // The index is captured here, so each tab's click selects the position the tab was added
        // at. Adding tabs in any order other than the order of tips breaks this mapping.
        val index = bar.childCount
        val item = FrameLayout(bar.context)
        TtViewTabItemBinding.inflate(LayoutInflater.from(bar.context), item).tvTitle.text =
            getString(R.string.tt_tip_tab_title, index + 1)
        item.setOnClickListener { select(index) }
        bar.addView(item)
    }

    private fun select(index: Int) {
        selected = index
        // selected is recorded before this check so that callers can choose a tip before the view
        // exists.
        val bar = tabBar ?: return
        for (i in 0 until bar.childCount) {
            val tab = TtViewTabItemBinding.bind(bar.getChildAt(i))
            tab.tvTitle.isSelected = i == index
            tab.vLine.isVisible = i == index
        }
        val container = content ?: return
        // 切换前先把正在播放的视频收回
        videoViewController?.detach()
        // The old content is cleared even when the index has no tip, which leaves the area empty.
        container.removeAllViews()
        // An out-of-range index still updates the tabs and clears the content, then stops here.
        val tip = tips.getOrNull(index) ?: return
        if (tip.isVideo()) {
            container.addView(TipVideoView(container.context).apply {
                // TipVideoView decides when to play. These callbacks route attach and detach to
                // the shared controller and start playback under TAG, the same tag that onResume
                // and onPause use.
                setData(tip, object : TipVideoView.TipVideoStatusChangeCallback {
                    override fun preparePlay(container: ViewGroup, prepareView: IControlComponent, videoInfo: VideoInfo?) {
                        videoViewController?.attach(container, prepareView)
                        videoViewController?.startPlay(videoInfo, tag = TAG)
                    }

                    override fun detach(container: ViewGroup) {
                        videoViewController?.detach(container)
                    }
                })
            })
        } else {
            val image = ImageView(container.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
            container.addView(image)
            // Glide shows the placeholder until the image at tip.url has loaded and ties the
            // request to the image view.
            Glide.with(image).load(tip.url).placeholder(R.mipmap.tt_img_placeholder).into(image)
        }
    }

    /**
     * 新解锁的提示加到末尾并切换过去；视图还没建好时只记下，建好后一起展示
     */
    fun addTip(tip: Tip) {
        tips.add(tip)
        // The newest tip becomes the selection even without a view, so it is the one shown once
        // the view is created.
        selected = tips.lastIndex
        // Without a view no tab is built here; onViewCreated later builds a tab for every tip.
        tabBar?.let {
            addTab(it)
            select(selected)
        }
    }

    /**
     * 当前提示的类型："视频" 或 "图片"，没有提示时为 "无"
     */
    fun getTipType(): String {
        // Reads the stored selection, so it answers even while no view exists.
        val tip = tips.getOrNull(selected) ?: return "无"
        return if (tip.isVideo()) "视频" else "图片"
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the fragment detaches the player, so the video stops playing out of sight.
        if (hidden) videoViewController?.detach()
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment does not resume playback; only the visible page restarts its video.
        if (!isHidden) videoViewController?.resume(TAG)
    }

    override fun onPause() {
        super.onPause()
        // Pauses whether or not the fragment is hidden.
        videoViewController?.pause(TAG)
    }

    companion object {
        private const val TAG = "tag_tab_tips"

        /**
         * Null tips become an empty list. hasNewUnlockedTip makes onCreate select the last tip
         * instead of the first.
         */
        fun newInstance(tips: List<Tip>?, hasNewUnlockedTip: Boolean): TipsFragment {
            return TipsFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("arg_tips", ArrayList(tips.orEmpty()))
                    putBoolean("arg_has_new_unlocked_tip", hasNewUnlockedTip)
                }
            }
        }
    }
}
