/*
 * Decides, from the spec, which guide page (graphic or video) sits at each pager position and
 * builds the fragment for it. Every position-to-page decision goes through pageKind:
 * createFragment, getItemId and the popup's tab lookup all rely on it. When both pages are shown,
 * the graphic page comes first. Item ids are fixed per page kind, not per position, and
 * containsItem answers from the spec's show flags.
 */
package com.melberix.lunar.sdk.screenrecorder.guide

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class VideoPunchGuidePagerAdapter(
    activity: FragmentActivity,
    private val spec: VideoPunchGuideSpec,
) : FragmentStateAdapter(activity) {

    enum class GuidePageKind {
        Graphic,
        Video,
    }

    // 分页意图映射（图文 / 视频），只表达"这一页是什么"，不做页面/空间坐标计算
    fun pageKind(position: Int): GuidePageKind {
        // With both pages, position 0 is graphic and any other position is video; for example,
        // tabCount 2 gives 0 → Graphic and 1 → Video.
        return if (spec.showGraphic && spec.showVideo) {
            if (position == 0) GuidePageKind.Graphic else GuidePageKind.Video
        } else {
            // With a single page, every position maps to the one shown kind; if neither flag is
            // set this falls to Video.
            if (spec.showGraphic) GuidePageKind.Graphic else GuidePageKind.Video
        }
    }

    override fun createFragment(position: Int): Fragment {
        return when (pageKind(position)) {
            GuidePageKind.Graphic -> {
                // Only the fragment at the spec's initial index may autoplay, and only when
                // allowed; with two pages and initialItemIndex 1, the video page gets autoplay and
                // the graphic page does not.
                VideoPunchGraphicGuideFragment.newInstance(
                    adapterIndex = position,
                    pic = spec.picGuideUrl,
                    audio = spec.audioGuideUrl,
                    autoplayOnce = spec.allowAutoplayOnFirstShow && position == spec.initialItemIndex,
                )
            }

            GuidePageKind.Video -> {
                VideoPunchVideoGuideFragment.newInstance(
                    adapterIndex = position,
                    videoGuideUrl = spec.videoGuideUrl.orEmpty(),
                    autoPlayOnce = spec.allowAutoplayOnFirstShow && position == spec.initialItemIndex,
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return spec.tabCount
    }

    /**
     * The id follows the page kind, so the popup can find a page's position by id and style titles
     * by id.
     */
    override fun getItemId(position: Int): Long {
        return when (pageKind(position)) {
            GuidePageKind.Graphic -> ITEM_ID_GRAPHIC
            GuidePageKind.Video -> ITEM_ID_VIDEO
        }
    }

    /**
     * An id counts as present only while its page kind is shown by the spec.
     */
    override fun containsItem(itemId: Long): Boolean {
        return (itemId == ITEM_ID_GRAPHIC && spec.showGraphic) ||
            (itemId == ITEM_ID_VIDEO && spec.showVideo)
    }

    private companion object {
        const val ITEM_ID_GRAPHIC = 1001L
        const val ITEM_ID_VIDEO = 1002L
    }
}
