/*
 * Renders one purchased-order card from a UserOrderComponent and forwards clicks on it to the
 * component's listener. onBindData sets the status badge to completed or refunded from wasBuy,
 * then fills in the term, package name, purchase time and price. onClick hands the same order back
 * through data.listener.
 */
package com.melberix.lunar.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.bean.UserOrderComponent
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.componentbase.uicomponent.UiAdapter
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.util.color
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.dimen
import com.melberix.lunar.util.string
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.item_mine_course_order.view.*

class MineOrderComponent : BaseUiComponent<UserOrderComponent>() {

    override val layoutId: Int = R.layout.item_mine_course_order
    private val timePattern = "yyyy.MM.dd HH:mm"

    override fun onBindData(data: UserOrderComponent, position: Int) {
        // Only the first row gets a 16dp top margin. The cast needs the root to be laid out
        // directly in a RecyclerView, and this runs before the null check so spacing is set even
        // for rows without an order.
        containerView.cl_root.layoutParams.apply {
            (this as RecyclerView.LayoutParams).topMargin = if (position == 0) dimen(cn.melberix.cv.imview.R.dimen.dp_16) else 0
        }
        // With no order the card keeps its margin, but no status or text is written.
        var item = data.order ?: return
        if (item.wasBuy) {
            containerView.tv_status.text = string(R.string.order_already_complete)
            containerView.tv_status.setTextColor(color(R.color._7245FF))
            containerView.tv_status.setBackgroundResource(R.drawable.bg_top_corner_16t_f1ecff)
            containerView.tv_status.setCompoundDrawablesWithIntrinsicBounds(drawable(R.drawable.icon_mine_order_complete), null, null, null)
        } else {
            containerView.tv_status.text = string(R.string.order_refund)
            containerView.tv_status.setTextColor(color(R.color._FF6235))
            containerView.tv_status.setBackgroundResource(R.drawable.bg_top_corner_16t_10_ff6235)
            containerView.tv_status.setCompoundDrawablesWithIntrinsicBounds(drawable(R.drawable.icon_order_refund), null, null, null)
        }
        containerView.tv_num.text = item.termName
        containerView.tv_title.text = item.packageName
        // purchasedTime is in seconds and is multiplied by 1000 to get milliseconds, e.g. 60
        // becomes 60000 before formatting with timePattern. A null time or a null format result
        // shows an empty string.
        containerView.tv_time.text = item.purchasedTime?.let {
            TimeUtil.patternFormatMill(timePattern, it * 1000) ?: ""
        } ?: ""
        containerView.tv_price.text = item.accuratePrice
    }

    override fun onClick(viewHolder: UiAdapter.UiViewHolder, data: UserOrderComponent, v: View, position: Int) {
        // data.order!! throws if the order is null, so this click needs the row to have been bound
        // with an order.
        data.listener.invoke(data.order!!)
    }
}
