/*
 * Binds a Python course item to a card in a multi-type list. It loads the image and title, chooses
 * which price texts and tag are shown, and then either shows a sign-up button or runs a per-card
 * countdown through CountdownManager. The countdown is keyed by the view holder's identity, and
 * its observer callback rewrites the hour, minute and second views each time it is called. A click
 * on the sign-up button reads the item from the card view's plain tag and routes to its router
 * path, to which getRouter adds a python fragment when none is present.
 */
package com.melberix.lunar.adapter

import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.mediaplayer.view.FontTextView

import com.melberix.lunar.bean.NewCourseItem
import com.melberix.lunar.bean.Python
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.router
import com.melberix.lunar.util.CountdownManager
import com.melberix.lunar.util.CountdownType
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R

/**
 * 描述： CM课程卡片条目
 */
class HomePythonItemViewBinder : CmItemViewBinder<Python>() {
    override fun onBindData(holder: LayoutContainerViewHolder, data: Python, position: Int): Unit = holder.run {
        val holder = this
        // Stores the item under the exposure_data key, a slot separate from the plain view tag
        // that the sign-up click handler reads.
        holder.itemView.setTag(R.id.exposure_data,data)
        holder.containerView.findViewById<ImageView>(R.id.pythonAds).load(data.imgUrl, placeholder = R.color._EAE6F9, centerCrop = true)
        holder.containerView.findViewById<FontTextView>(R.id.pythonFormalClass).text = data.title
        // priceType 1 shows only the prefix, 2 shows the prefix and the suffix, and 3 hides both.
        // Any other value leaves both views as an earlier bind of this recycled holder left them.
        when(data.priceType){
            1 -> {
                holder.containerView.findViewById<TextView>(R.id.pythonPricePrefix).visibility = View.VISIBLE
                holder.containerView.findViewById<TextView>(R.id.pythonPriceSuffix).visibility = View.GONE
                holder.containerView.findViewById<TextView>(R.id.pythonPricePrefix).text = data.pricePrefix
            }
            2 -> {
                holder.containerView.findViewById<TextView>(R.id.pythonPricePrefix).visibility = View.VISIBLE
                holder.containerView.findViewById<TextView>(R.id.pythonPriceSuffix).visibility = View.VISIBLE
                holder.containerView.findViewById<TextView>(R.id.pythonPricePrefix).text = data.pricePrefix
                holder.containerView.findViewById<TextView>(R.id.pythonPriceSuffix).text = data.priceSuffix
            }
            3 -> {
                holder.containerView.findViewById<TextView>(R.id.pythonPricePrefix).visibility = View.GONE
                holder.containerView.findViewById<TextView>(R.id.pythonPriceSuffix).visibility = View.GONE
            }
        }

        // The price description is hidden when null or empty; its visibility must be set before
        // the tag block, because that block reads it.
        if(data.priceDesc.isNullOrEmpty()){
            holder.containerView.findViewById<TextView>(R.id.pythonPrice).visibility = View.GONE
        }else{
            holder.containerView.findViewById<TextView>(R.id.pythonPrice).visibility = View.VISIBLE
            holder.containerView.findViewById<TextView>(R.id.pythonPrice).text = data.priceDesc
        }

        if(data.tag.isNullOrEmpty()){
            holder.containerView.findViewById<TextView>(R.id.pythonTip).visibility = View.GONE
            holder.containerView.findViewById<TextView>(R.id.pythonTip).text = ""
        }else{
            holder.containerView.findViewById<TextView>(R.id.pythonTip).visibility = View.VISIBLE
            holder.containerView.findViewById<TextView>(R.id.pythonTip).text = data.tag
            // goneStartMargin applies only when the view that the tip's start is constrained to is
            // gone. It is dp_5 when the suffix is gone and the price text is shown, for example
            // priceType 1 with a priceDesc, and dp_0 otherwise, for example priceType 2.
            if(holder.containerView.findViewById<TextView>(R.id.pythonPriceSuffix).visibility == View.GONE && holder.containerView.findViewById<TextView>(R.id.pythonPrice).visibility == View.VISIBLE){
                (holder.containerView.findViewById<TextView>(R.id.pythonTip).layoutParams as ConstraintLayout.LayoutParams).goneStartMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_5)
            }else{
                (holder.containerView.findViewById<TextView>(R.id.pythonTip).layoutParams as ConstraintLayout.LayoutParams).goneStartMargin = dimen(cn.melberix.cv.imview.R.dimen.dp_0)
            }
        }

        //按钮显示
        when(data.buttonType){
            1 -> {
                //倒计时
                runCatching {
                    // The sign-up button is hidden first, before the parse below can throw, so the
                    // failure path does not need to hide it again.
                    holder.containerView.findViewById<TextView>(R.id.pythonSignUp).visibility = View.GONE
                    if(data.countDownTime.isNullOrEmpty()){
                        holder.containerView.findViewById<LinearLayout>(R.id.pythonCountDownWrap).visibility = View.GONE
                        holder.containerView.findViewById<View>(R.id.pythonCountDownView).visibility = View.GONE
                        holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonCountDownTitle).visibility = View.GONE
                    }else{
                        holder.containerView.findViewById<LinearLayout>(R.id.pythonCountDownWrap).visibility = View.VISIBLE
                        holder.containerView.findViewById<View>(R.id.pythonCountDownView).visibility = View.VISIBLE
                        holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonCountDownTitle).visibility = View.VISIBLE
                    }
                    // 倒计时的标识key
                    val countDownKey = System.identityHashCode(holder).toLong()
                    // The key comes from the holder's identity, so every rebind of a recycled
                    // holder uses the same key. Any countdown under that key is released before a
                    // new one is started from the parsed number of seconds.
                    if(data.countDownTime == null){
                        CountdownManager.releaseTypeCountdown(countDownKey)
                    }else{
                        //重新开始倒计时
                        CountdownManager.releaseTypeCountdown(countDownKey)
                        // parseInt throws NumberFormatException for text that is not an integer,
                        // and runCatching routes that to onFailure; a negative number parses and
                        // is passed on to startCountdown unchanged.
                        val javaInt = Integer.parseInt(data.countDownTime!!)
                        CountdownManager.startCountdown(countDownKey, CountdownType.TYPE_NORMAL_COUNTDOWN, javaInt)
                        // The callback gets the remaining time split into hour, minute and second
                        // and rewrites this holder's views on each call, padding values below 10
                        // with a leading zero, so hour 3 shows as 03.
                        CountdownManager.observeCurSecondResult(countDownKey) {typeKey, hour, minute, second ->
                            if(typeKey == typeKey){
                                // The hour and its separator are shown only when the hour is
                                // positive; an hour of 12 shows as 12.
                                if(hour > 0){
                                    holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdHour).visibility = View.VISIBLE
                                    holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdSplitHm).visibility = View.VISIBLE
                                    holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdHour).text = if(hour < 10) "0$hour" else hour.toString()
                                }else{
                                    holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdHour).visibility = View.GONE
                                    holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdSplitHm).visibility = View.GONE
                                }

                                // Minutes and their separator are hidden when both the hour and
                                // the minute are zero.
                                if(minute > 0 || hour > 0){
                                    holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdMinute).visibility = View.VISIBLE
                                    holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdSplitMs).visibility = View.VISIBLE
                                    holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdMinute).text = if(minute < 10) "0$minute" else minute.toString()
                                }else{
                                    holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdMinute).visibility = View.GONE
                                    holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdSplitMs).visibility = View.GONE
                                }

                                //有分钟就显示秒数，不管秒有没有
                                if(second > 0){
                                    holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdSecond).visibility = View.VISIBLE
                                    holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdSecond).text = if(second < 10) "0$second" else second.toString()
                                }else{
                                    if(minute > 0 || hour > 0){
                                        holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdSecond).visibility = View.VISIBLE
                                        holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdSecond).text = "00"
                                    }else{
                                        holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonItemEcCdSecond).visibility = View.GONE
                                    }
                                }

                            }
                        }
                    }
                }.onFailure {
                    // Reached when countDownTime is not an integer, including the empty string. It
                    // is logged and the countdown views are hidden; the sign-up button stays hidden.
                    MLog.d("HomeFragment", "倒计时秒数不是数字...")
                    holder.containerView.findViewById<LinearLayout>(R.id.pythonCountDownWrap).visibility = View.GONE
                    holder.containerView.findViewById<View>(R.id.pythonCountDownView).visibility = View.GONE
                    holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonCountDownTitle).visibility = View.GONE
                }
            }
            // buttonType 2 shows the sign-up button and hides the countdown views; values other
            // than 1 and 2 change neither.
            2 -> {
                //按钮
                holder.containerView.findViewById<TextView>(R.id.pythonSignUp).visibility = View.VISIBLE
                holder.containerView.findViewById<LinearLayout>(R.id.pythonCountDownWrap).visibility = View.GONE
                holder.containerView.findViewById<View>(R.id.pythonCountDownView).visibility = View.GONE
                holder.containerView.findViewById<com.melberix.lunar.view.FontTextView>(R.id.pythonCountDownTitle).visibility = View.GONE
                // A null or empty buttonText falls back to the default string resource.
                if(data.buttonText.isNullOrEmpty()){
                    holder.containerView.findViewById<TextView>(R.id.pythonSignUp).text = string(R.string.home_index_course_btn_default)
                }else{
                    holder.containerView.findViewById<TextView>(R.id.pythonSignUp).text = data.buttonText
                }
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.python_lesson_card

    override fun onClick(holder: LayoutContainerViewHolder, view: View, data: Python): Unit = holder.run {
        data.router
    }

    /**
     * 个别跳转需要特殊处理
     */
    private fun getRouter(routerPath: String): String {
        // A route without a URI fragment gets #python appended, so course/detail?id=3 becomes
        // course/detail?id=3#python, while a route that already has a fragment is returned
        // unchanged.
        val fragmentStr = Uri.parse(routerPath).fragment
        if (fragmentStr.isNullOrEmpty()) {
            return "$routerPath#python"
        }
        return routerPath
    }

    override fun selfDefineClickListener(
        view: View,
        holder: LayoutContainerViewHolder
    ) {
        // The click reads the plain view tag, not the exposure_data tag set in onBindData. A
        // Python tag with a null router does nothing. A NewCourseItem tag is routed even when its
        // router is null, in which case null is passed to router.
        view.findViewById<TextView>(R.id.pythonSignUp).click { clickView ->
            (view.tag as? Python)?.let { item ->
                item.router?.let {
                    router(clickView.context, getRouter(
                        it
                    ))
                }
            }
            if(view.tag is NewCourseItem){
                val courseItem = view.tag as NewCourseItem
                router(clickView.context, courseItem.router?.let { getRouter(it) })
            }
        }

    }
}
