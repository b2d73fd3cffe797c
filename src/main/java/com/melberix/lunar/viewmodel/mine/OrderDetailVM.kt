/*
 * Backs an order detail screen: loadDetail asks the user repository for one order and, when a
 * non-null order arrives, copies its product, teacher, treasure and delivery parts into observable
 * fields for data binding, then sets hasDetailData to true. A null order or a failure only sets
 * hasDetailData to false, so fields from an earlier load stay as they were. openWeChat passes the
 * teacher WeChat id to putTextIntoClip, then opens WeChat or shows a toast. The companion binding
 * adapters load an image URL with Glide, choose a status icon and format a timestamp given in
 * seconds.
 */
package com.melberix.lunar.viewmodel.mine

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.melberix.lunar.MainApplication
import com.melberix.lunar.base.BaseViewModel
import com.melberix.lunar.bean.mine.OrderDetail
import com.melberix.lunar.bean.mine.TransferInfo
import com.melberix.lunar.model.repository.UserInfoRepository
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.util.isWeixinAvailable
import com.melberix.lunar.util.openWechat
import com.melberix.lunar.util.putTextIntoClip
import com.melberix.lunar.util.toastNormal
import com.melberix.lunarb2c.R

class OrderDetailVM : BaseViewModel() {

    private val instance = UserInfoRepository.getInstance()

    /** 购买与否 */
    val wasBuy = ObservableField(true)

    /** 套餐名字 */
    val packageName = ObservableField<String>()

    /** 价钱 */
    val priceDisplay = ObservableField<String>()

    val termName = ObservableField<String>()

    /** 购买时间 */
    val purchasedTime = ObservableField<Long>()

    /** 老师微信名字 */
    val teacherWechatName = ObservableField<String>()

    /** 老师微信的id */
    val teacherWechatId = ObservableField<String?>()

    /** 老师二维码url */
    val teacherWechatUrl = ObservableField<String?>()

    /** 老师信息是否有数据 */
    val hasTeacherInfo = ObservableField(false)

    /** 是否有微信app */
    val haveWechat = ObservableField(false)

    /** 是否有发货详情信息 */
    val hasDeliveryDetailInfo: ObservableField<Boolean> = ObservableField(false)

    /** 联系人姓名 */
    val userName = ObservableField<String>()

    /** 联系人手机 */
    val phone = ObservableField<String>()

    /** 联系人详细地址 */
    val address = ObservableField<String>()

    /** 联系人地址 */
    val area = ObservableField<String>()

    /** 是否加载成功请求 */
    val hasDetailData = MutableLiveData<Boolean>()

    private val treasureData = ObservableArrayList<Any>()

    /** treasureData有无数据 */
    private val hasTreasureData = ObservableField(false)

    /** treasureData数据 */
    val treasureDataLiveData = MutableLiveData<List<TransferInfo>>()

    /**
     * 加载数据
     */
    fun loadDetail(purchasedPackageId: String) {
        // hasDetailData is the only outcome signal: false covers both a null order and a failure,
        // and the failure code and message are discarded.
        instance.getUserOrderDetail(purchasedPackageId, object : UserInfoRepository.Result<OrderDetail?> {
            override fun onSuccess(data: OrderDetail?) {
                if (data != null) {
                    updateData(data)
                    hasDetailData.value = true
                } else {
                    hasDetailData.value = false
                }
            }

            override fun onFailure(code: Int, message: String?) {
                hasDetailData.value = false
            }
        })
    }

    /**
     * The four setters are independent of each other. The caller sets hasDetailData to true only
     * after this returns, so an observer reacting to true sees filled fields.
     */
    private fun updateData(data: OrderDetail) {
        setProductData(data)
        setTeacherData(data)
        setTreasureData(data.treasures)
        setDeliveryData(data)
    }

    private fun setDeliveryData(data: OrderDetail) {
        data.deliveryInfo?.let {
            // The non-short-circuit `and` evaluates all four checks. The method returns early only
            // when every field is empty, leaving hasDeliveryDetailInfo and the contact fields
            // untouched. An order with only area set still shows delivery info. A null
            // deliveryInfo also changes nothing.
            if (TextUtils.isEmpty(it.phone) and TextUtils.isEmpty(it.userName) and
                TextUtils.isEmpty(it.address) and TextUtils.isEmpty(it.area)
            ) {
                return
            }
            hasDeliveryDetailInfo.set(true)
            userName.set(it.userName)
            phone.set(it.phone)
            address.set(it.address)
            area.set(it.area)
        }
    }

    private fun setProductData(data: OrderDetail) {
        wasBuy.set(data.wasBuy)
        packageName.set(data.packageName)
        termName.set(data.termName)
        purchasedTime.set(data.purchasedTime)
        priceDisplay.set(data.accuratePrice)
    }

    private fun setTeacherData(data: OrderDetail) {
        // When teacherInfo is null, only hasTeacherInfo is reset. The old name, id and URL remain,
        // and haveWechat is refreshed only when teacher info exists.
        data.teacherInfo?.let {
            hasTeacherInfo.set(true)
            teacherWechatName.set(it.teacherWechatName)
            teacherWechatId.set(it.teacherWechatId)
            teacherWechatUrl.set(it.teacherWechatUrl)
            haveWechat.set(isWeixinAvailable(MainApplication.get()))
        } ?: hasTeacherInfo.set(false)
    }

    private fun setTreasureData(treasures: List<TransferInfo>?) {
        // For a non-empty list, the LiveData gets the list itself and treasureData is replaced
        // with its items. For a null or empty list, observers get a fresh empty list, and
        // hasTreasureData and treasureData keep their previous values.
        if (!treasures.isNullOrEmpty()) {
            treasureDataLiveData.value = treasures
            hasTreasureData.set(true)
            treasureData.clear()
            treasureData.addAll(treasures)
        } else {
            treasureDataLiveData.value = mutableListOf()
        }
    }

    fun openWeChat(view: View) {
        val context = view.context
        // The id is passed to putTextIntoClip before the WeChat check, even when it is null. When
        // WeChat is missing, the toast tells the user the copy succeeded.
        putTextIntoClip(context, teacherWechatId.get())
        if (isWeixinAvailable(context)) {
            openWechat(context)
        } else {
            toastNormal(view.context.getString(R.string.clip_copy_success))
        }
    }

    companion object {
        @BindingAdapter("loadImageUrl")
        @JvmStatic
        fun loadImageUrl(imageView: ImageView, url: String?) {
            // The url may be null and is handed to Glide unchanged.
            Glide.with(imageView.context).load(url).into(imageView)
        }

        @BindingAdapter("setDrawableStart")
        @JvmStatic
        fun setDrawableStart(view: TextView, isComplete: Boolean) {
            // true selects the complete icon and false selects the refund icon. The icon goes at
            // the relative start with its intrinsic bounds, and the top, end and bottom drawables
            // are cleared.
            val drawableRes = if (isComplete) {
                R.drawable.icon_mine_order_complete
            } else {
                R.drawable.icon_order_refund
            }
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawable(drawableRes),
                null,
                null,
                null
            )
        }

        @BindingAdapter("com:setTimeText")
        @JvmStatic
        fun setTimeText(textView: TextView, time: Long) {
            // The bound value is in seconds and is converted to milliseconds. For example, 90
            // becomes 90000 before TimeUtil.getDateTime formats it.
            textView.text = TimeUtil.getDateTime(time * 1000)
        }
    }
}
