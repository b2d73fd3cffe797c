/*
 * Shows the guide pager in a centered popup whose two titles act as tabs. show builds the view and
 * the popup options. initPopupContent wires the close button, sizing, adapter, titles and two
 * page-change callbacks. On dismiss, disposeInternals runs before the caller's callback. Title
 * taps turn an item id into a position through the adapter, and each page selection restyles the
 * titles and indicators, stops other playback and reports the page kind.
 */
package com.melberix.lunar.sdk.screenrecorder.guide

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.CenterPopupView
import cn.melberix.cv.popup.sample.CustomPopup
import com.melberix.creativecenter.customview.keyboard.setVisible
import com.melberix.lunar.dialog.pop.commonpopup.CvCommonCenterPopupViewV2
import com.melberix.lunar.util.ScreenUtils
import com.melberix.lunar.util.click
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.setCorner
import com.melberix.lunarb2c.R
import com.melberix.utils.util.isPadDevice
import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 视频打点引导弹窗 View。
 * 通过 [show] 创建并展示，外部不需要感知 Context 转型或 ViewModel 初始化。
 */
@SuppressLint("ViewConstructor")
class VideoPunchGuidePopupView(
    context: Context,
    private val spec: VideoPunchGuideSpec,
) : CenterPopupView(context) {

    /**
     * Nullable and used only through safe calls, so playback control and reporting are skipped
     * when it is not created.
     */
    private val viewModel: VideoPunchViewModel? by lazy { context.createViewModel<VideoPunchViewModel>() }
    /**
     * Read once; it chooses the layout, the screen margins in applyDynamicSize and the pager's
     * corner radius.
     */
    private val isPad = isPadDevice()

    private var viewPager: ViewPager2? = null
    private var adapter: VideoPunchGuidePagerAdapter? = null
    private var titleVideo: AppCompatTextView? = null
    private var titleGraphic: AppCompatTextView? = null
    private var indicatorGraphic: View? = null
    private var indicatorVideo: View? = null
    private var tabBoldSelectedListener: TabLayout.OnTabSelectedListener? = null

    /**
     * Scans positions in order. It returns null before the adapter exists or when no page has the
     * id; for example, the video id with only the graphic page shown gives null, so that title tap
     * does nothing.
     */
    fun findPagePositionByItemId(itemId: Long): Int? {
        val adapter = adapter ?: return null
        for (position in 0 until adapter.itemCount) {
            if (adapter.getItemId(position) == itemId) return position
        }
        return null
    }

    override fun getImplLayoutId(): Int {
        return if (isPad) R.layout.layout_video_punch_guide_popup_pad else R.layout.layout_video_punch_guide_popup
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // FragmentStateAdapter needs a FragmentActivity; without one nothing is wired, not even
        // the close button.
        val activity = context as? FragmentActivity ?: return

        findViewById<View>(R.id.iv_video_punch_guide_close)?.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        applyDynamicSize()

        viewPager = findViewById(R.id.vp_video_punch_guide)
        adapter = VideoPunchGuidePagerAdapter(activity, spec)

        titleVideo = findViewById(R.id.title_video)
        titleGraphic = findViewById(R.id.title_graphic)
        indicatorGraphic = findViewById(R.id.title_graphic_indicator)
        indicatorVideo = findViewById(R.id.title_video_indicator)
        titleVideo?.visibility = if (spec.showVideo) View.VISIBLE else View.GONE
        titleGraphic?.visibility = if (spec.showGraphic) View.VISIBLE else View.GONE
        // A tap only switches pages when the target differs from the current page, and it animates
        // the scroll.
        titleVideo?.click { findPagePositionByItemId(ITEM_ID_VIDEO)?.let { targetPosition ->
            if (viewPager?.currentItem != targetPosition) viewPager?.setCurrentItem(targetPosition, true)
        } }
        titleGraphic?.click { findPagePositionByItemId(ITEM_ID_GRAPHIC)?.let { targetPosition ->
            if (viewPager?.currentItem != targetPosition) viewPager?.setCurrentItem(targetPosition, true)
        } }

        // Swiping is off, so pages change only through title taps and the initial setCurrentItem.
        viewPager?.isUserInputEnabled = false
        // Registered before the adapter is set and the initial item chosen, so any selection those
        // steps trigger also styles the titles.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val isGraphic = adapter?.getItemId(position) == ITEM_ID_GRAPHIC
                val isVideo = adapter?.getItemId(position) == ITEM_ID_VIDEO
                titleGraphic?.typeface =
                    if (isGraphic) Typeface.DEFAULT_BOLD else Typeface.MONOSPACE
                titleVideo?.typeface =
                    if (isVideo) Typeface.DEFAULT_BOLD else Typeface.MONOSPACE
                // Indicators appear only when both tabs exist, and then only under the selected
                // one.
                indicatorGraphic?.setVisible(spec.showGraphic && spec.showVideo && isGraphic)
                indicatorVideo?.setVisible(spec.showGraphic && spec.showVideo && isVideo)
            }
        })
        viewPager?.adapter = adapter
        // Jumps without animation; with both pages and autoplay allowed, the spec gives index 1,
        // the video page.
        viewPager?.setCurrentItem(spec.initialItemIndex, false)
        viewPager?.setCorner(
            (if (isPad) dimen(com.melberix.live.R.dimen.pad_dp_14) else dimen(com.melberix.live.R.dimen.dp_13)).toFloat()
        )
        // Stops playback everywhere except the newly selected position, then reports a tag chosen
        // by the page kind.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel?.stopPlaybackExcept(position)
                val entrance = when (adapter?.getItemId(position)) {
                    ITEM_ID_GRAPHIC -> "v2p"
                    ITEM_ID_VIDEO -> "p2v"
                    else -> null
                }
                entrance?.let { viewModel?.reportHomeworkVideoGuidanceClick(it) }
            }
        })
    }

    fun applyDynamicSize() {
        val contentView = findViewById<View>(R.id.vp_video_punch_guide)
        val sW = ScreenUtils.getScreenWidth().toFloat()
        val sH = ScreenUtils.getScreenHeight().toFloat()
        // Each side loses 19.5% on phones (max width 61% of the screen) or 12% on pads (76%).
        val maxW = sW * (1f - (if (isPad) 0.12f else 0.195f) * 2f)
        // Height keeps 85% of the screen on phones and 64% on pads.
        val maxH = sH * (1f - (if (isPad) 0.18f else 0.075f) * 2f)
        // Posted so that width and height are the measured values, not zero before layout.
        contentView.post {
            // A single factor keeps the aspect ratio and may also enlarge the view. For example, a
            // 1080×2400 screen gives maxW 658.8 and maxH 2040, so a 900×1200 view scales by 0.732
            // to 658×878.
            val scale = minOf(maxW / contentView.width, maxH / contentView.height)
            contentView.layoutParams = contentView.layoutParams.also {
                it.width = (contentView.width * scale).toInt()
                it.height = (contentView.height * scale).toInt()
            }
        }
    }

    /**
     * Called from the dismiss callback; it stops all playback and detaches the adapter from the
     * pager.
     */
    internal fun disposeInternals() {
        tabBoldSelectedListener = null
        viewModel?.stopAllPlayback()
        runCatching { null }
        viewPager?.adapter = null
    }

    companion object {
        /**
         * These must equal the adapter's private ids, or title lookup, styling and reporting stop
         * matching pages.
         */
        private const val ITEM_ID_VIDEO = 1002L
        private const val ITEM_ID_GRAPHIC = 1001L

        /**
         * 创建并展示视频打点引导弹窗，返回 [CustomPopup] 以供外部需要时 dismiss。
         * @param activity [FragmentActivity] 宿主
         */
        fun show(
            activity: FragmentActivity,
            spec: VideoPunchGuideSpec,
            dismissCallback: (() -> Unit)?,
        ): CustomPopup {
            val view = VideoPunchGuidePopupView(activity, spec)
            // The view is destroyed on dismiss, and outside taps do not close the popup, so the
            // close button is the in-view way out.
            val options = CvCommonCenterPopupViewV2.getDefaultPopupOptions()
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .setOnDismissCallback {
                    // Internals are released before the caller is told of the dismiss.
                    view.disposeInternals()
                    dismissCallback?.invoke()
                }
            return CvPopup.with(activity)
                .config(options)
                .asCustom(view)
                .show()
        }
    }
}
