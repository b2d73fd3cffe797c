/*
 * Binds a home-page course card from a NewCourseItem and routes taps on it. onBindData fills in
 * the image, title, price, up to three tags, and either a sign-up button or a live countdown. It
 * picks each block's visibility from priceType, priceDesc, tags and buttonType, and most blocks
 * reset or overwrite what an earlier item left on the same view. Countdowns are keyed per item
 * view through a view tag and the shared nextCountdownKey counter, and CountdownManager drives the
 * timer views through an observer. Card taps send statistics and navigate, the sign-up button
 * navigates from the view's tag, and every route passes through getRouter, which adds a default
 * fragment when none is present.
 */
package com.melberix.lunar.adapter

import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import cn.melberix.mediaplayer.view.FontTextView
import com.melberix.lunar.bean.Graph
import com.melberix.lunar.bean.NewCourseItem
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.CountdownManager
import com.melberix.lunar.util.CountdownType
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.view.FontTextView as LunarFontTextView
import com.melberix.lunarb2c.R

/**
 *   des:首页-gc课程
 */
class HomeGcItemViewBinder : CmItemViewBinder<NewCourseItem>() {
    //首页正价课卡片布局
    override fun getLayoutId(): Int
        = R.layout.formal_lesson_card

    companion object {
        /**
         * Lives in the companion object, so every HomeGcItemViewBinder instance shares it. It only
         * grows, once for each item view that reaches the countdown branch without a stored key.
         * The modulo below bounds the derived key, but the counter itself keeps counting.
         */
        private var nextCountdownKey = 0L
    }

    /**
     * Each section either sets or hides its views; a section left untouched keeps the previous
     * item's state on a reused view. Order matters: the priceType visibility is written first and
     * then replaced by the priceDesc check, and the tag margin reads the visibility those two
     * steps leave.
     */
    override fun onBindData(holder: LayoutContainerViewHolder, data: NewCourseItem, position: Int): Unit = holder.run {
        // Stores the item on the row under the exposure_data key; nothing in this class reads that
        // key back.
        itemView.setTag(R.id.exposure_data, data)
        val iv_ads = containerView.findViewById<ImageView>(R.id.iv_ads)
        iv_ads.load(data.imgUrl, placeholder = R.color._EAE6F9, centerCrop = true)
        val formalClass = containerView.findViewById<FontTextView>(R.id.formal_class)
        formalClass.text = data.title
        // Values other than 1, 2 and 3 match no branch and leave the prefix and suffix text as the
        // last bound item set them.
        when(data.priceType){
            1->{
                containerView.findViewById<TextView>(R.id.tvPricePrefix).isVisible = true
                containerView.findViewById<FontTextView>(R.id.tvPriceSuffix).isVisible = false
                // If the prefix equals the first escaped character, the second escaped character
                // is shown in its place; any other prefix is shown as given, and a null prefix is
                // passed straight to setText.
                containerView.findViewById<TextView>(R.id.tvPricePrefix).text = if ("\uffe5" != data.pricePrefix) data.pricePrefix else "\u00a5"
            }
            2->{
                containerView.findViewById<TextView>(R.id.tvPricePrefix).isVisible = true
                containerView.findViewById<FontTextView>(R.id.tvPriceSuffix).isVisible = true
                containerView.findViewById<TextView>(R.id.tvPricePrefix).text = if ("\uffe5" != data.pricePrefix) data.pricePrefix else "\u00a5"
            }
            //无价格
            3->{
                // Only the cleared text survives from this branch, because the priceDesc check
                // below sets prefix and suffix visibility again in both of its branches.
                containerView.findViewById<TextView>(R.id.tvPricePrefix).isVisible = false
                containerView.findViewById<FontTextView>(R.id.tvPriceSuffix).isVisible = false
                //仅展示文案
                containerView.findViewById<TextView>(R.id.tvPricePrefix).text = ""
                containerView.findViewById<FontTextView>(R.id.tvPriceSuffix).text = ""
            }
        }
        //处理文案为空的情况
        if (data.priceDesc?.isEmpty() != false){
            containerView.findViewById<LunarFontTextView>(R.id.tv_price).isVisible = false
            containerView.findViewById<TextView>(R.id.tvPricePrefix).isVisible = false
            containerView.findViewById<FontTextView>(R.id.tvPriceSuffix).isVisible = false
        }else{
            containerView.findViewById<LunarFontTextView>(R.id.tv_price).isVisible = true
            containerView.findViewById<TextView>(R.id.tvPricePrefix).isVisible = true
            containerView.findViewById<FontTextView>(R.id.tvPriceSuffix).isVisible = true
            containerView.findViewById<LunarFontTextView>(R.id.tv_price).text = data.priceDesc
            // isDigitsOnly accepts only digit characters, so "199" gets the larger 24dp size while
            // "99.9" or a word gets 15dp. An empty string never reaches this check because the
            // branch above handles it.
            if (!TextUtils.isDigitsOnly(data.priceDesc)){
                containerView.findViewById<LunarFontTextView>(R.id.tv_price).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    dimen(R.dimen.dp_15).toFloat())
            }else{
                containerView.findViewById<LunarFontTextView>(R.id.tv_price).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    dimen(R.dimen.dp_24).toFloat())
            }
        }
        //设置标签为gone
        val tv_tip1 = containerView.findViewById<LunarFontTextView>(R.id.tv_tip1)
        val tv_tip2 = containerView.findViewById<LunarFontTextView>(R.id.tv_tip2)
        val tv_tip3 = containerView.findViewById<LunarFontTextView>(R.id.tv_tip3)
        val tagTextViews = listOf(tv_tip1,tv_tip2,tv_tip3)
        // All three tags are hidden first so a reused view drops the previous item's tags; a null
        // or empty tag list leaves them all hidden.
        tagTextViews.forEach { it.gone() }
        //设置标签内容
        data.tags?.let {
            if (it.isNotEmpty()){
                // Only three tag views exist, so at most the first three tags are shown.
                for (index in 0 until minOf(it.size, tagTextViews.size)){
                    tagTextViews[index].isVisible = true
                    tagTextViews[index].text = it[index]
                }
                // goneStartMargin is the start margin ConstraintLayout applies to the tag row when
                // the view its start is constrained to is gone. It is only updated when at least
                // one tag exists, so an empty tag list keeps the value from an earlier bind.
                if ( containerView.findViewById<FontTextView>(R.id.tvPriceSuffix).isGone == true && containerView.findViewById<LunarFontTextView>(R.id.tv_price).isVisible == true){
                    (containerView.findViewById<LinearLayout>(R.id.tv_tip).layoutParams as ConstraintLayout.LayoutParams).goneStartMargin = dimen(R.dimen.dp_5)

                }else{
                    (containerView.findViewById<LinearLayout>(R.id.tv_tip).layoutParams as ConstraintLayout.LayoutParams).goneStartMargin = dimen(R.dimen.dp_0)
                }
            }
        }
        //设置按钮
        when(data.buttonType){
            1->{
                // The whole branch sits inside the try, so when the countdown text cannot be
                // parsed, the catch undoes the visibility set just below.
                try {
                    containerView.findViewById<FontTextView>(R.id.bt_sign_up).isVisible = false
                    // A null or empty countDownTime hides the countdown views. An empty or
                    // non-numeric value makes toInt() throw below, and the catch hides them.
                    if (data.countDownTime.isNullOrEmpty()){
                        containerView.findViewById<LinearLayout>(R.id.count_down_wrap).isVisible = false
                        containerView.findViewById<View>(R.id.count_down_view).isVisible = false
                        containerView.findViewById<LunarFontTextView>(R.id.count_down_title).isVisible = false
                    }else{
                        containerView.findViewById<LinearLayout>(R.id.count_down_wrap).isVisible = true
                        containerView.findViewById<View>(R.id.count_down_view).isVisible = true
                        containerView.findViewById<LunarFontTextView>(R.id.count_down_title).isVisible = true
                    }
                    // typeNum is a countdown key in the range 0 to 122, kept on the item view so
                    // a rebind of the same view reuses it.
                    val typeNum = itemView.getTag(R.id.count_down_wrap) as? Long ?: (nextCountdownKey++ % 123).also { itemView.setTag(R.id.count_down_wrap, it) }
                    // With no countdown time, the countdown under this view's key, possibly
                    // started for an earlier item, is released and no new one is started.
                    if (data.countDownTime == null){
                        CountdownManager.releaseTypeCountdown(typeNum)
                    }
                    data.countDownTime?.run {
                        //释放同类型的倒计时
                        CountdownManager.releaseTypeCountdown(typeNum)
                        // Releasing before starting keeps one countdown per key when the same view
                        // is bound again. toInt parses the seconds, so "3600" starts at 3600,
                        // while "12a" or a value past Int.MAX_VALUE throws and is caught below.
                        CountdownManager.startCountdown(typeNum,CountdownType.TYPE_NORMAL_COUNTDOWN,this.toInt())
                        // The callback receives the total plus split hours, minutes and seconds,
                        // and it rewrites the timer views on each update through the captured
                        // containerView.
                        CountdownManager.observeCurSecondResult(typeNum){
                            allCdSec, cdHour, cdMin, cdSec ->
                            if(allCdSec != allCdSec) return@observeCurSecondResult
                            //是否包含小时
                            if(cdHour > 0){
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdHour).isVisible = true
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdSplitHm).isVisible = true
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdHour).text = if(cdHour < 10) "0$cdHour" else "$cdHour"
                            }else{
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdHour).isVisible = false
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdSplitHm).isVisible = false
                            }
                            //是否包含分钟
                            if(cdMin > 0 || cdHour > 0){
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdMinute).isVisible = true
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdSplitMs).isVisible = true
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdMinute).text = if(cdMin < 10) "0$cdMin" else "$cdMin"
                            }else{
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdMinute).isVisible = false
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdSplitMs).isVisible = false
                            }
                            //是否包含秒
                            if (cdSec > 0){
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdSecond).isVisible = true
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdSecond).text = if(cdSec < 10) "0$cdSec" else "$cdSec"
                            }else if (cdMin>0 || cdHour > 0){
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdSecond).isVisible = true
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdSecond).text = "00"
                            }else {
                                containerView.findViewById<LunarFontTextView>(R.id.itemEcCdSecond).isVisible = false
                            }
                        }
                    }

                }catch (e:Throwable){
                    MLog.d("HomeFragment","倒计时秒数不是数字...")
                    containerView.findViewById<LinearLayout>(R.id.count_down_wrap).isVisible = false
                    containerView.findViewById<View>(R.id.count_down_view).isVisible = false
                    containerView.findViewById<LunarFontTextView>(R.id.count_down_title).isVisible = false
                }
            }
            2->{
                containerView.findViewById<FontTextView>(R.id.bt_sign_up).isVisible = true
                containerView.findViewById<LinearLayout>(R.id.count_down_wrap).isVisible = false
                containerView.findViewById<View>(R.id.count_down_view).isVisible = false
                containerView.findViewById<LunarFontTextView>(R.id.count_down_title).isVisible = false
                // Null and empty buttonText both fall back to the default string resource; only
                // non-empty text is shown as given.
                containerView.findViewById<FontTextView>(R.id.bt_sign_up).text = if (data.buttonText == null){
                    string(R.string.home_index_course_btn_default)
                }else{
                    if (data.buttonText!!.isNotEmpty()){
                        data.buttonText
                    }else{
                        string(R.string.home_index_course_btn_default)
                    }
                }
            }
        }
    }

    /**
     * The click handler reads the unkeyed tag of the view passed in at click time, not the bound
     * data, so it acts only when that tag holds a Graph or a NewCourseItem.
     */
    override fun selfDefineClickListener(
        view: View,
        holder: LayoutContainerViewHolder,
    ) {
        view.findViewById<View>(R.id.bt_sign_up).click {
            val item = view.tag
            // A Graph navigates only when its router is non-null. A NewCourseItem always calls
            // router and passes null when it has no route. Any other tag does nothing.
            if (item is Graph){
                val router = item.router
                if (router != null) {
                    it.context.router(getRouter(router))
                }
            }
            if (item is NewCourseItem){
                it.context.router(item.router?.let { routerStr -> getRouter(routerStr) })
            }
        }
    }

    /**
     * A card tap whose item has a null router does nothing: no statistics are sent and no
     * navigation happens.
     */
    override fun onClick(holder: LayoutContainerViewHolder, view: View, data: NewCourseItem): Unit = holder.run {
        data.router?.run {
            // Statistics use an empty id when id is null and a 1-based position, so the first row
            // (position 0) reports "1".
            CmHelper.sendSkuClick(
                view.context,
                data.id ?: "",
                data.sizeType.toString(),
                (position+1).toString()
            )
            SensorsCustomReport.sendHomepageFeedClick(data)
            view.context.router(getRouter(this))
        }
    }

    /**
     * Returns the route unchanged when it already has a non-empty fragment and otherwise appends
     * "#graph". For example, "course/detail?id=5" becomes "course/detail?id=5#graph", while
     * "course/detail#intro" is kept as is.
     */
    private fun getRouter(routerStr:String):String{
        val fragment = Uri.parse(routerStr).fragment
        return if (fragment.isNullOrEmpty()){
            "$routerStr#graph"
        }else{
            routerStr
        }
    }

}
