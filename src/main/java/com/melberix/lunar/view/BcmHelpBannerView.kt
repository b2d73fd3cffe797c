/*
 * A centred XPopup that pages through tip images in a banner. Each page turn is reported with its
 * direction, its 1-based page and the material id from resList, together with the caller's
 * commonMap. The host sets images, icon position and current page through setters, some chainable,
 * that may come before or after content setup, because both paths call placeIcon. The close button
 * is hidden on each show and reappears after the given delay.
 */
package com.melberix.lunar.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lxj.xpopup.core.CenterPopupView
import com.melberix.lunar.adapter.BcmHelpBannerItemAdapter
import com.melberix.lunar.bean.course.TipsMaterial
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunarb2c.R
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

/**
 * 提示图片弹窗：左右翻看提示图片（不循环、不自动翻页），帮助图标放在课程页帮助按钮的位置。
 * delay: 弹出后关闭按钮出现前等待的秒数。
 */
open class BcmHelpBannerView(context: Context, private val delay: Int) : CenterPopupView(context) {

    private var banner: Banner<String, BcmHelpBannerItemAdapter>? = null
    private var resList: List<TipsMaterial>? = null
    private var commonMap = HashMap<String, String>()
    private var currentItem = 0
    private var iconPos: IntArray? = null
    private var notchMargin = 0

    override fun getImplLayoutId(): Int = R.layout.bcm_help_banner_view

    override fun initPopupContent() {
        super.initPopupContent()
        @Suppress("UNCHECKED_CAST")
        banner = (findViewById<View>(R.id.help_banner) as Banner<String, BcmHelpBannerItemAdapter>).apply {
            setAdapter(BcmHelpBannerItemAdapter(), false)
            isAutoLoop(false)
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageSelected(position: Int) {
                    // updateCurrentItem and updateBannerImage set currentItem before moving the
                    // banner, so the page change they cause matches here and sends no event.
                    // Moving from index 2 to 3 reports "next" and page "4".
                    if (position == currentItem) return
                    val element = if (position > currentItem) "next" else "previous"
                    currentItem = position
                    CmHelper.sendNemoBannerHelpChangePictureEvent(context, element,
                        resList?.getOrNull(position)?.materialId?.toString() ?: "", (position + 1).toString(), commonMap)
                }
            })
        }
        findViewById<View>(R.id.iv_help)?.setOnClickListener { dismiss() }
        findViewById<View>(R.id.iv_close)?.setOnClickListener { dismiss() }
        placeIcon()
    }

    override fun onShow() {
        super.onShow()
        val close = findViewById<View>(R.id.iv_close) ?: return
        close.visibility = View.INVISIBLE
        // With delay 3 the button becomes visible 3000 ms after showing; with 0 it is posted for
        // the next pass of the UI thread's queue.
        close.postDelayed({ close.visibility = View.VISIBLE }, delay * 1000L)
    }

    fun setCommonMap(map: HashMap<String, String>) {
        commonMap = map
    }

    fun updateCurrentItem(index: Int) {
        currentItem = index
        banner?.setCurrentItem(index, false)
    }

    fun getCurrentItemIndex(): Int = currentItem

    /** 当前翻到的页，再次打开同一步骤的提示时交回 updateCurrentItem。 */
    fun getCurrentItemCount(): Int = currentItem

    /** pos: 帮助按钮在窗口中的 x、y；notchMargin: 刘海屏左侧让出的宽度。 */
    fun updateIconPos(pos: IntArray, notchMargin: Int): BcmHelpBannerView {
        iconPos = pos
        this.notchMargin = notchMargin
        placeIcon()
        return this
    }

    fun updateBannerImage(list: List<String>): BcmHelpBannerView {
        // An index past the new list resets to the first page: with 2 images and currentItem 3,
        // the banner opens at 0.
        if (currentItem >= list.size) currentItem = 0
        banner?.setDatas(list)
        banner?.setCurrentItem(currentItem, false)
        return this
    }

    fun setResList2(list: List<TipsMaterial>?) {
        resList = list
    }

    private fun placeIcon() {
        val pos = iconPos ?: return
        val icon = findViewById<View>(R.id.iv_help) ?: return
        (icon.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // The left margin is shifted by the notch width: x 300 with notchMargin 80 places the
            // icon at 220.
            it.leftMargin = pos[0] - notchMargin
            it.topMargin = pos[1]
            icon.layoutParams = it
        }
    }
}
