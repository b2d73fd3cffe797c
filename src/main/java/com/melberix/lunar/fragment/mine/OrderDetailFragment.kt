/*
 * Shows the detail of one purchased order: it reads the package id from the arguments, asks
 * OrderDetailVM to load it, and lists the order's delivery records in a RecyclerView. Two LiveData
 * streams drive the screen. hasDetailData switches between the content and the error view, and
 * treasureDataLiveData fills the list. handleInit must register the "mine_order_detail" page
 * factory before any rows are built, because every row component is created under that key.
 * onDestroyView removes the factory. An EventBus subscription reloads the detail after the
 * delivery address changes.
 */
package com.melberix.lunar.fragment.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator

import com.melberix.lunar.activity.UpdateInformationActivityNew
import com.melberix.lunar.adapter.MineOrderDetailComponent
import com.melberix.lunar.base.BaseFragment
import com.melberix.lunar.bean.UserOrderDetailComponent
import com.melberix.lunar.bean.mine.TransferInfo
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.tools.vertical
import com.melberix.lunar.componentbase.uicomponent.UiAdapter
import com.melberix.lunar.componentbase.uicomponent.UiPageFactory
import com.melberix.lunar.databinding.FragmentOrderDetailBinding
import com.melberix.lunar.event.UserInfoUpdateEvent
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.color
import com.melberix.lunar.viewmodel.mine.OrderDetailVM
import com.melberix.lunarb2c.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderDetailFragment : BaseFragment<FragmentOrderDetailBinding, OrderDetailVM>() {

    companion object {
        /**
         * Packs both values into the arguments bundle. loadNetData reads only purchasedPackageId,
         * so a null id means no request is ever started.
         */
        fun instance(purchasedPackageId: String?, wasBuy: Boolean): OrderDetailFragment {
            val fragment = OrderDetailFragment()
            val bundle = Bundle()
            bundle.putString("purchasedPackageId", purchasedPackageId)
            bundle.putBoolean("wasBuy", wasBuy)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Lazy, so the adapter is first created in handleInit, where it is attached to the list.
     */
    private val mAdapter by lazy { UiAdapter(this) }


    override fun createViewModel(): OrderDetailVM {
        return OrderDetailVM()
    }

    override fun contentViewId(): Int {
        return R.layout.fragment_order_detail
    }


    override fun handleInit() {
        registerEventBus()
        //标题
        mDataBinding.orderDetailTitle.apply {
            // Each lookup uses a safe call, so a title layout without one of these ids is simply
            // left unstyled.
            findViewById<ConstraintLayout>(R.id.smbar_root)?.setBackgroundColor(color(R.color.true_transparent))
            findViewById<ImageView>(R.id.iv_title_back)?.setImageResource(R.drawable.common_back_write)
            findViewById<TextView>(R.id.tv_title_text)?.setTextColor(color(com.melberix.boxtool.R.color.white))
        }

        mDataBinding.setVm(mViewModel)
        mDataBinding.deliveryInfoList.vertical()
        (mDataBinding.deliveryInfoList.itemAnimator as (DefaultItemAnimator)).supportsChangeAnimations = false
        mDataBinding.deliveryInfoList.adapter = mAdapter


        // Each component built for this key is added as a lifecycle observer, so it follows this
        // fragment's lifecycle.
        UiPageFactory.register("mine_order_detail") { MineOrderDetailComponent().also { lifecycle.addObserver(it) } }
        mViewModel.treasureDataLiveData.observe(this, Observer {
            handleData(it)
        })

        mDataBinding.btnOpenWechat.addClickScale()
        mDataBinding.addressInfoBtn.addClickScale()
        mDataBinding.addressInfoBtn.setOnClickListener {
            context?.let { UpdateInformationActivityNew.startActivity(it) }
        }

        //loadView的点击事件
        mDataBinding.loadView.setOnClickListener({
            loadNetData()
        }, R.id.ftv_action)


        // True hides the loader and shows the scroll content on the coloured background. False
        // shows the error view and hides the content on a white background.
        mViewModel.hasDetailData.observe(this, Observer {
            if (it) {
                mDataBinding.loadView.hide()
                mDataBinding.clRoot.setBackgroundColor(color(R.color._7245FF))
                mDataBinding.orderDetailScrollview.visibility = View.VISIBLE
            } else {
                mDataBinding.loadView.showError(false)
                mDataBinding.clRoot.setBackgroundColor(color(com.melberix.boxtool.R.color.white))
                mDataBinding.orderDetailScrollview.visibility = View.GONE
            }
        })
        loadNetData()
    }

    private fun loadNetData() {
        // When offline, the empty view is shown and no request is made.
        if (NetUtils.isNetworkAvailable(context).not()) {
            mDataBinding.loadView.showEmpty()
            return
        }
        // If the id is missing, no loading view is shown and no request is made.
        arguments?.getString("purchasedPackageId")?.let {
            mDataBinding.loadView.showLoading()
            mViewModel.loadDetail(it)
        }

    }

    /**
     * Copies each record into a new TransferInfo and wraps it as a row.
     */
    private fun handleData(data: List<TransferInfo>) {
        val pageList = mutableListOf<UserOrderDetailComponent>()
        if (data.isNotEmpty()) {
            data.forEach {
                val transferInfo = TransferInfo(it.deliveryTime, it.expressAddress, it.expressCode, it.expressCompany, it.expressGoods, it.expressNum, it.logisticsInfo)
                val component = UserOrderDetailComponent("mine_order_detail", transferInfo)
                pageList.add(component)
            }
        }

        // The label is hidden only when this result and the current rows are both empty. If rows
        // exist and the result is empty, setNewData clears them and the label stays visible. For
        // example, a first load with 2 records shows 2 rows, and a reload that returns 0 clears
        // the list.
        if (pageList.size == 0 && mAdapter.getDataSize() == 0) {
            mDataBinding.deliveryInfoLabel.visibility = View.GONE
            return
        }
        mAdapter.setNewData(pageList)
    }

    /**
     * The MAIN thread mode lets loadNetData touch views. Other user-info updates are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressChangedEvent(event: UserInfoUpdateEvent) {
        if (event.deliveryAddressChanged) {
            loadNetData()
        }
    }

    /**
     * Unregisters and removes the factory before the superclass tears the view down.
     */
    override fun onDestroyView() {
        unregisterEventBus()
        UiPageFactory.remove("mine_order_detail")
        super.onDestroyView()
    }

}
