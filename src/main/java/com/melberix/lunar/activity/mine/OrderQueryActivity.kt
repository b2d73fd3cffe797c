/*
 * Hosts the order screens in one fragment container. It starts with an order list, and
 * jumpOrderDetail puts a detail fragment on top of it through the addNext transaction helper.
 */
package com.melberix.lunar.activity.mine

import android.content.Context
import android.content.Intent

import com.melberix.lunarb2c.R
import com.melberix.lunar.activity.BaseActivity2
import com.melberix.lunar.fragment.mine.OrderDetailFragment
import com.melberix.lunar.fragment.mine.OrderListFragment
import com.melberix.lunar.util.addNext

class OrderQueryActivity : BaseActivity2() {
    override fun darkStatus(): Boolean = true

    override fun initData() {
        val orderListFragment = OrderListFragment()
        // The list is tagged "OrderListFragment" and passes false as addNext's third argument,
        // while the detail call below uses that argument's default.
        supportFragmentManager.beginTransaction().addNext(orderListFragment, "OrderListFragment", false)
    }

    /**
     * Each call adds a new OrderDetailFragment for the given package id and online flag.
     */
    fun jumpOrderDetail(purchasedPackageId: String, isOnline: Boolean) {
        supportFragmentManager.beginTransaction()
            .addNext(OrderDetailFragment.instance(purchasedPackageId, isOnline), "OrderDetailFragment")
    }

    override fun viewName() = getString(R.string.order_query)

    override fun contentViewId(): Int = R.layout.activity_fragment_container

    companion object {
        fun launch(ctx: Context) {
            ctx.startActivity(Intent(ctx, OrderQueryActivity::class.java))
        }
    }
}
