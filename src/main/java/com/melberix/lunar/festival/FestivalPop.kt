/*
 * Shows a full-screen prize popup with two modes, chosen by info.type. For type 3 it shows a
 * pulsing egg button over a looping Lottie egg. One tap plays the opened-egg animation and passes
 * the prize record id to ClickOpenEgg. When that animation ends, the prize is redrawn from the
 * type, detailType and title fields, which refreshData can set in the meantime. For any other type
 * the prize is drawn from info at once, and the button leads to the handbook page.
 */
package com.melberix.lunar.festival

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.melberix.lunar.goWeb
import com.melberix.lunar.festival.bean.PrizeInfoItem
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * clickOpenEgg may be null; an egg tap then still animates, but no callback runs.
 */
class FestivalPop(context: Context, val info: PrizeInfoItem, val clickOpenEgg: ClickOpenEgg?) : FullScreenPopupView(context) {


    override fun getImplLayoutId() = R.layout.dialog_festival

    /**
     * Each handled tap clears this flag, and every button listener checks it. Only the delayed
     * block in openEggAnimation sets it back to true, so repeated taps are ignored until then.
     */
    var buttonClickable = true
    override fun initPopupContent() {
        super.initPopupContent()
        if (info.type == 3) {
            // Scales from 1.0 to 1.06 around the centre in 200 ms and reverses forever, so one
            // full pulse takes 400 ms. The pulse lasts until appearAnimation replaces it on the
            // same view.
            val scaleAnimation = ScaleAnimation(1F, 1.06F, 1F, 1.06F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F)
                    .apply {
                        duration = 200
                        repeatCount = -1
                        repeatMode = Animation.REVERSE
                    }
            findViewById<ImageView>(R.id.open_egg).startAnimation(scaleAnimation)
            findViewById<LottieAnimationView>(R.id.egg_la).playAnimation()
            findViewById<ImageView>(R.id.open_egg).setOnClickListener { view ->
                if (buttonClickable) {
                    buttonClickable = false
                    openEggAnimation()
                    // If prizeRecordId is null, the egg still opens but no callback runs. The
                    // later refreshUI then shows whatever the fields hold, which are the defaults
                    // unless refreshData was called.
                    info.prizeRecordId?.let {
                        clickOpenEgg?.onOpenEgg(it.toLong(), this)
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        } else {
            // Non-egg prizes are drawn straight from info, with no opening step.
            refreshUI(info.type, info.detailType, info.name)
            findViewById<ImageView>(R.id.open_egg).setImageResource(R.drawable.ic_open_handbook)
            findViewById<ImageView>(R.id.open_egg).setOnClickListener { view ->
                if (buttonClickable) {
                    buttonClickable = false
                    openHandbook()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            findViewById<LottieAnimationView>(R.id.egg_la).visibility = View.GONE

        }
        // This listener only tracks the click, but having one makes bg_view consume its taps.
        findViewById<ImageView>(R.id.bg_view).setOnClickListener { view ->
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<ConstraintLayout>(R.id.pop_back).setOnClickListener { view ->
            popDismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    fun openEggAnimation() {
        findViewById<LottieAnimationView>(R.id.egg_la).apply {
            // Makes the egg animation play once, so it can end and reach the end listener added
            // below.
            repeatCount = 0
        }
        // Loads the asset synchronously on the calling thread. If it yields no composition, the
        // swap is skipped.
        LottieCompositionFactory.fromAssetSync(context, "lottie/opened_egg.json")?.value?.also {
            findViewById<LottieAnimationView>(R.id.egg_la).apply {
                cancelAnimation()
                // Resetting progress makes the new composition start from its first frame.
                progress = 0F
                setComposition(it)
                playAnimation()
            }
        }
        // fillAfter keeps the title hidden after its 200 ms fade, until the delayed block fades it
        // back in.
        findViewById<LinearLayout>(R.id.pop_title).startAnimation(AlphaAnimation(1F, 0F).apply {
            duration = 200L
            repeatCount = 0
            fillAfter = true
        })

        // 打开显示标题
        findViewById<LinearLayout>(R.id.pop_title).postDelayed({
            // giftName always returns the same fixed text.
            findViewById<FontTextView>(R.id.gift_name).text = giftName
            findViewById<LinearLayout>(R.id.pop_title).startAnimation(appearAnimation)
        }, 1000)
        // 打开图鉴按钮
        findViewById<ImageView>(R.id.open_egg).postDelayed({
            // Taps work again 1000 ms after opening, once the button has faded back in.
            buttonClickable = true
            findViewById<ImageView>(R.id.open_egg).startAnimation(appearAnimation)
            // Only a detailType of exactly 2 shows the clue icon. Any other value, including the
            // default 22, shows the handbook icon.
            if (detailType == 2) {
                findViewById<ImageView>(R.id.open_egg).setImageResource(R.drawable.ic_open_clew)
            } else {
                findViewById<ImageView>(R.id.open_egg).setImageResource(R.drawable.ic_open_handbook)
            }
            // Replacing the listener sends later taps to the handbook instead of the egg. This
            // listener does not call the click tracker.
            findViewById<ImageView>(R.id.open_egg).setOnClickListener {
                if (buttonClickable) {
                    buttonClickable = false
                    openHandbook()
                }
            }
        }, 1000)

        // 打开文案更新翻转
        findViewById<LottieAnimationView>(R.id.egg_la).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // The fields are read when the opened-egg animation finishes, so refreshData must
                // run before then for its values to appear.
                refreshUI(type, detailType, title)
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * A single lazily built 0-to-1 fade of 200 ms. The same instance is started on the title, the
     * button and the prize image.
     */
    val appearAnimation: AlphaAnimation by lazy {
        AlphaAnimation(0F, 1F).apply {
            duration = 200L
            repeatCount = 0
        }
    }

    // 跳转图鉴
    fun openHandbook() {
        goWeb(context, "https://festival.example/h5/ty61?page=page2", true, false)
        // The popup closes right after the web page is opened.
        popDismiss()
    }

    // 关闭
    fun popDismiss() {
        // The Lottie animation is cancelled before dismissing, so it does not keep playing after
        // the popup closes.
        findViewById<LottieAnimationView>(R.id.egg_la).cancelAnimation()
        dismiss()
    }

    /**
     * The parameter order is (type, title, detailType), unlike refreshUI's (type, detailType,
     * title). The method only stores the values; nothing is redrawn until the egg animation ends.
     */
    fun refreshData(type: Int, title: String, detailType: Int) {
        this.type = type
        this.title = title
        this.detailType = detailType
    }

    /**
     * These defaults are shown after an egg opens if refreshData is never called.
     */
    var type = 2
    var detailType = 22
    var title = "源码精灵的线索"
    val giftName: String
        get() = "一颗稀有源码蛋"

    fun refreshUI(type: Int, detailType: Int, title: String) {
        // A stats event with detailType is sent on every call, including the one made when the
        // popup first shows a non-egg prize.
        CmHelper.sendClickEggsEvent(context, detailType)
        findViewById<ImageView>(R.id.prize_iv).visibility = View.VISIBLE
        // For example, type 1 with detailType 13 shows card_k3. A type or detailType with no
        // matching branch leaves the previous image and texts in place, but the image is still
        // shown and faded in.
        when (type) {
            1 -> {
                findViewById<FontTextView>(R.id.gift_name).text = "一只源码精灵"
                when (detailType) {
                    11 -> {
                        findViewById<ImageView>(R.id.prize_iv).setImageResource(R.drawable.card_k1)
                        findViewById<FontTextView>(R.id.title_tv).text = "恭喜你找到"
                    }
                    12 -> {
                        findViewById<ImageView>(R.id.prize_iv).setImageResource(R.drawable.card_k2)
                        findViewById<FontTextView>(R.id.title_tv).text = "恭喜你找到"
                    }
                    13 -> {
                        findViewById<ImageView>(R.id.prize_iv).setImageResource(R.drawable.card_k3)
                        findViewById<FontTextView>(R.id.title_tv).text = "恭喜你找到"
                    }
                    14 -> {
                        findViewById<ImageView>(R.id.prize_iv).setImageResource(R.drawable.card_k4)
                        findViewById<FontTextView>(R.id.title_tv).text = "恭喜你找到"
                    }
                    15 -> {
                        findViewById<ImageView>(R.id.prize_iv).setImageResource(R.drawable.card_k5)
                        findViewById<FontTextView>(R.id.title_tv).text = "恭喜你找到"
                    }
                    16 -> {
                        findViewById<ImageView>(R.id.prize_iv).setImageResource(R.drawable.card_k6)
                        findViewById<FontTextView>(R.id.title_tv).text = "恭喜你找到"
                    }
                    17 -> {
                        findViewById<ImageView>(R.id.prize_iv).setImageResource(R.drawable.card_k7)
                        findViewById<FontTextView>(R.id.title_tv).text = "恭喜你找到"
                    }
                }
            }
            // Type 2 only has images for detailType 21 and 22.
            2 -> {
                findViewById<FontTextView>(R.id.gift_name).text = "源码精灵的线索"
                when (detailType) {
                    21 -> {
                        findViewById<ImageView>(R.id.prize_iv).setImageResource(R.drawable.card_k3_clew)
                        findViewById<FontTextView>(R.id.title_tv).text = "发现了一只"
                    }
                    22 -> {
                        findViewById<ImageView>(R.id.prize_iv).setImageResource(R.drawable.card_k4_clew)
                        findViewById<FontTextView>(R.id.title_tv).text = "发现了一只"
                    }
                }

            }
            // Type 4 sets the same image and texts whatever the detailType.
            4 -> {
                findViewById<FontTextView>(R.id.title_tv).text = "恭喜你获得"
                findViewById<FontTextView>(R.id.gift_name).text = "一颗稀有源码蛋"
                findViewById<ImageView>(R.id.prize_iv).setImageResource(R.drawable.card_code_egg)
            }
        }
        findViewById<ImageView>(R.id.prize_iv).startAnimation(appearAnimation)
    }

    /**
     * The popup itself is passed in, so the handler can call refreshData on it before the opening
     * animation ends.
     */
    interface ClickOpenEgg {
        fun onOpenEgg(prizeRecordId: Long, festivalPop: FestivalPop)
    }
}
