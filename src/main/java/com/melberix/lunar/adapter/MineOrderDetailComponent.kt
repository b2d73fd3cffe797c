/*
 * Shows the delivery details of an order and wires up the query button, which copies the tracking
 * number and opens the logistics page. onBindData fills in the product, delivery time, courier and
 * tracking number from treasure. selfDefineAction reads the bound component back from rootView.tag
 * when the button is tapped.
 */
package com.melberix.lunar.adapter

import android.view.View
import android.widget.TextView
import com.melberix.lunar.bean.UserOrderDetailComponent
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.uicomponent.BaseUiComponent
import com.melberix.lunar.goWeb
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastNormal
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.item_order_delivery_info.view.*

class MineOrderDetailComponent : BaseUiComponent<UserOrderDetailComponent>() {

    override val layoutId: Int = R.layout.item_order_delivery_info


    override fun onBindData(data: UserOrderDetailComponent, position: Int) {
        // A null treasure writes nothing, leaving the four fields as they were.
        data.treasure?.let {
            containerView.product_name.text = it.expressGoods
            // deliveryTime is in seconds; multiplying by 1000 gives milliseconds before
            // formatting, e.g. 90 becomes 90000.
            containerView.delivery_time.text = TimeUtil.getDateTime(it.deliveryTime * 1000)
            containerView.delivery_company.text = it.expressCompany
            containerView.delivery_num.text = it.expressNum
        }
    }

    override fun selfDefineAction(rootView: View) {
        rootView.findViewById<TextView>(R.id.query_delivery_btn).apply {
            addClickScale()
            setOnClickListener {
                // The component comes from the view tag, not from onBindData; a missing tag or a
                // tag of another type makes the tap do nothing after the network check.
                var userOrderDetailComponent: UserOrderDetailComponent? = rootView.tag as? UserOrderDetailComponent
                // The network check runs first, so an offline tap only shows net_error and copies
                // nothing.
                if (!NetUtils.isNetworkAvailable(rootView.context)){
                    toastNormal(string(R.string.net_error))
                    return@setOnClickListener
                }
                userOrderDetailComponent?.let {
                    it.treasure?.let {
                        // Copies expressNum, shows a toast, then opens logisticsInfo through
                        // goWeb; a null treasure skips all three.
                        putTextIntoClip(rootView.context, it.expressNum)
                        toastNormal(string(R.string.order_detail_copy_transfer_no))
                        goWeb(rootView.context, it.logisticsInfo, true)
                    }
                }

            }
        }
    }
}
