/*
 * Bottom popup showing a cat coin summary: total count, a styled unit label, a remaining-coins
 * message and a per-item list. setData can be called before or after the popup is created. It
 * always caches the detail, but only writes to views once the popup exists, and onCreate replays
 * the cached detail. Tapping an item's child view shows an extra-reward bubble anchored to that
 * view, and both the confirm button and the back key dismiss.
 */
package com.melberix.lunar.catcoin.v2.pop

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.melberix.cv.imview.util.click
import cn.melberix.cv.popup.core.BottomPopupView

import com.melberix.lunar.R
import com.melberix.lunar.catcoin.v2.CatCoinHelper
import com.melberix.lunar.catcoin.v2.adapter.CatCoinAdapter
import com.melberix.lunar.catcoin.v2.bean.CatCoinDetail
import com.melberix.lunar.util.dimen
import com.melberix.shapeableui.shape.CvShapeTextView

class CatCoinDetailPopupView(context: Context) : BottomPopupView(context) {

    private var ccAdapter: CatCoinAdapter? = null
    /**
     * Cached so that data supplied before onCreate is applied once the views exist.
     */
    private var catCoinDetail: CatCoinDetail? = null

    override fun onCreate() {
        super.onCreate()
        findViewById<CvShapeTextView>(R.id.stv_i_know)?.click {
            dismiss()
        }
        // Starts empty. setData fills it from userCourseBonusList.
        ccAdapter = CatCoinAdapter(arrayListOf())
        ccAdapter?.setOnItemChildClickListener { adapter, view, position ->
            CatCoinHelper.showCatCoinExtraRewardBubble(context, view)
        }
        findViewById<RecyclerView>(R.id.rl_cat_coin_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ccAdapter
        }
        catCoinDetail?.let { setData(it) }
    }

    fun setData(catCoinDetail: CatCoinDetail) {
        this.catCoinDetail = catCoinDetail
        (context as? Activity)?.takeIf {
            isCreated
        }?.takeIf {
            !it.isDestroyed
        }?.runOnUiThread {
            findViewById<TextView>(R.id.tv_total_count)?.let {
                // A null totalBonusNum is shown as "0".
                it.text = (catCoinDetail.totalBonusNum ?: 0).toString()
            }
            findViewById<TextView>(R.id.tv_cat_coin_tip)?.let {
                val style = SpannableStringBuilder().apply {
                    append(" / 喵币")
                    // " / 喵币" has 5 characters. Range 0..2 (space and slash) gets 16sp, and range
                    // 2..5 (space and the two characters) gets 12sp.
                    setSpan(AbsoluteSizeSpan(dimen(cn.melberix.cv.imview.R.dimen.sp_16)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(dimen(com.melberix.lunarb2c.R.dimen.sp_12)), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                it.text = style
            }
            val remainingCoins = catCoinDetail.remainingCoins ?: 0
            // A null remainingCoins counts as 0. A positive value such as 3 is embedded in the
            // first message, while zero or less shows the second one.
            if (remainingCoins > 0) {
                findViewById<CvShapeTextView>(R.id.stv_surplus_count)?.text = "本课还可获得${remainingCoins}喵币，快去学习吧～"
            } else {
                findViewById<CvShapeTextView>(R.id.stv_surplus_count)?.text = "恭喜你已获得本课全部喵币"
            }
            // A null list leaves the adapter's current items unchanged.
            catCoinDetail.userCourseBonusList?.let {
                ccAdapter?.setList(it)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Returning true marks the back press as handled after dismissing.
        dismiss()
        return true
    }

    override fun getImplLayoutId(): Int {
        return com.melberix.lunarb2c.R.layout.pop_cat_coin_detail_view
    }
}
