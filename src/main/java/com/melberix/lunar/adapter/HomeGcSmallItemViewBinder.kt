/*
 * Binds a NewCourseItem into a small course card with a cover image, a title, price text with
 * optional prefix and suffix, and up to three tag labels. onClick sends two click statistics and
 * opens the item's router. The sign-up button opens the router of a Graph found in the view's tag.
 * Both paths pass the URL through getRouter.
 */
package com.melberix.lunar.adapter

import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import com.melberix.lunar.bean.NewCourseItem
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.componentbase.tools.gone
import com.melberix.lunar.router
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.load
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.formal_lesson_card_small.*

import com.melberix.lunar.bean.Graph

class HomeGcSmallItemViewBinder : CmItemViewBinder<NewCourseItem>() {
    override fun getLayoutId(): Int = R.layout.formal_lesson_card_small

    override fun onBindData(holder: LayoutContainerViewHolder, data: NewCourseItem, position: Int) {
        // Stores the bound item on the card under the exposure_data key, so code reading that key
        // can tell which item the view shows.
        holder.itemView.setTag(R.id.exposure_data, data)
        holder.iv_ads.load(data.imgUrl, placeholder = R.color._EAE6F9, centerCrop = true, radius = R.dimen.dp_8.dimen())
        holder.formal_class.text = data.title
        when (data.priceType) {
            1 -> {
                holder.tvPricePrefix.visibility = View.VISIBLE
                holder.tvPriceSuffix.visibility = View.GONE
                // A full-width yen sign in pricePrefix is replaced by the half-width one, and any
                // other prefix is shown as given.
                holder.tvPricePrefix.text = if ("￥" != data.pricePrefix) {
                    data.pricePrefix
                } else {
                    "¥"
                }
            }
            2 -> {
                holder.tvPricePrefix.visibility = View.VISIBLE
                holder.tvPriceSuffix.visibility = View.VISIBLE
                holder.tvPricePrefix.text = if ("￥" != data.pricePrefix) {
                    data.pricePrefix
                } else {
                    "¥"
                }
            }
            3 -> {
                holder.tvPricePrefix.visibility = View.GONE
                holder.tvPriceSuffix.visibility = View.GONE
                holder.tvPricePrefix.text = ""
                holder.tvPriceSuffix.text = ""
            }
        }
        // This runs after the priceType branch and sets the visibility of all three price views
        // again. All three are gone when priceDesc is null or empty, and all three are visible
        // otherwise.
        if (data.priceDesc.isNullOrEmpty()) {
            holder.tv_price.visibility = View.GONE
            holder.tvPricePrefix.visibility = View.GONE
            holder.tvPriceSuffix.visibility = View.GONE
        } else {
            holder.tv_price.visibility = View.VISIBLE
            holder.tvPricePrefix.visibility = View.VISIBLE
            holder.tvPriceSuffix.visibility = View.VISIBLE
            holder.tv_price.text = data.priceDesc
            // A digit-only price such as "199" gets the larger 24dp size, while text with any
            // other character, such as "9.9", gets 15dp.
            if (!TextUtils.isDigitsOnly(data.priceDesc)) {
                holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dp_15.dimen().toFloat())
            } else {
                holder.tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.dp_24.dimen().toFloat())
            }
        }
        val listOf = listOf(
            holder.tv_tip, holder.tv_tip2, holder.tv_tip3
        )
        // Hiding every tip view first clears labels left from an earlier item when the card is
        // reused.
        listOf.forEach { it.gone() }
        if (!data.tags.isNullOrEmpty()) {
            data.tags.forEachIndexed { index, s ->
                // only as many tags as there are tip views
                if (index < listOf.size) {
                    listOf[index].visibility = View.VISIBLE
                    listOf[index].text = data.tags[index]
                }
            }
        }

    }

    override fun onClick(holder: LayoutContainerViewHolder, view: View, data: NewCourseItem) {
        data.router?.let {
            // Reports the item id, or an empty string when it is null, with a one-based position,
            // so the first card reports "1". Nothing is sent when the item has no router.
            CmHelper.sendSkuClick(view.context,data.id?:"",data.sizeType.toString(),(holder.position + 1).toString())
            SensorsCustomReport.sendHomepageFeedClick(data)
            router(view.context, getRouter(it))
        }
    }

    private fun getRouter(url: String): String {
        val uri = Uri.parse(url)
        val fragment = uri.fragment
        return if (fragment.isNullOrEmpty()) {
            "$url#graph"
        } else {
            url
        }
    }

    override fun selfDefineClickListener(view: View, holder: LayoutContainerViewHolder) {
        // Reads view.tag itself, not the exposure_data keyed tag, and navigates only when that tag
        // is a Graph with a non-null router. Otherwise the click does nothing.
        view.findViewById<View>(R.id.bt_sign_up).click { clickView ->
            val tag = view.tag
            if (tag is Graph) {
                tag.router?.let {
                    router(clickView.context, getRouter(it))
                }
            }
        }
    }
}
