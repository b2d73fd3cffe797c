/*
 * Backs an account-info screen: it loads combined user info, the delivery address and the province
 * list through the shared UserInfoRepository, then exposes the results as LiveData and observable
 * fields. postDeliveryAddress builds addressLabel from every address result and keeps the latest
 * non-null address in deliveryInfo. Saving a new address reports only its outcome through
 * saveResultListData. Separately, submitEnable tracks four edit flags, and submitObserver turns
 * true only when all four are marked changed.
 */
package com.melberix.lunar.viewmodel.mine

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.melberix.lunar.MainApplication
import com.melberix.lunar.base.BaseViewModel
import com.melberix.lunar.bean.BaseData
import com.melberix.lunar.bean.mine.AddressBean
import com.melberix.lunar.bean.mine.DeliveryAddress
import com.melberix.lunar.bean.mine.Province
import com.melberix.lunar.bean.mine.UserInfoCombine
import com.melberix.lunar.bean.mine.WxBindStatus
import com.melberix.lunar.model.repository.UserInfoRepository
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.toastNormal
import com.melberix.lunarb2c.R

class AccountInfoVM : BaseViewModel() {
    private var instance: UserInfoRepository = UserInfoRepository.getInstance()

    /*** 昵称  **/
    private var userName = ObservableField<String>()
    /*** 编程猫社区昵称  **/
    private var nickName = ObservableField<String>()
    /** 手机号 */
    val phoneNumber = MutableLiveData<String?>()
    /** 显示收货地址 */
    val addressLabel = MutableLiveData<String>()
    /** 微信绑定 */
    val wxBindStatus = MutableLiveData<WxBindStatus>()
    /*** 省市区回显 **/
    val provinceCityDistrict = MutableLiveData<String>()

    /*** 省 **/
    val itemOptions1: MutableList<AddressBean> = mutableListOf()
    /*** 市 **/
    val itemOptions2: MutableList<MutableList<AddressBean>> = mutableListOf()
    /*** 区 **/
    val itemOptions3: MutableList<MutableList<MutableList<AddressBean>>> =
        mutableListOf()

    /** 收货地址 */
    var deliveryInfo = DeliveryAddress()
        private set

    /** 用于选择地址的所有数据*/
    val allDeliveryAddresses = ObservableArrayList<Province>()

    /**
     * Backing value for submitObserver, written only by submitEnable and only when a flag actually
     * flips.
     */
    private val saveStateLiveData = MutableLiveData<Boolean>()
    //保存/提交监听
    val saveResultListData = MutableLiveData<Boolean>()

    /**
     * 记录各项数据是否被修改
     */
    private var saveStateList: ArrayList<Boolean> =
        arrayListOf(false, false, false, false)

    /** 获取保存 状态的LiveData，进而驱动UI交互，提交
     */
    val submitObserver: MutableLiveData<Boolean>
        get() = saveStateLiveData

    /**
     *获取拼装的用户个人信息（整合地址和电话）
     */
    fun loadCombineUserInfo() {
        instance.queryUserInfoCombine(object :
            UserInfoRepository.Result<UserInfoCombine> {
            override fun onSuccess(userInfoCombine: UserInfoCombine) {
                // A null delivery address here clears addressLabel to an empty string rather than
                // keeping the earlier label.
                postDeliveryAddress(userInfoCombine?.deliveryAddress)
                // These use setValue, so this callback must arrive on the main thread.
                wxBindStatus.value = userInfoCombine?.isWxBindStatus
                phoneNumber.value = userInfoCombine?.phoneNumber
            }

            override fun onFailure(
                code: Int,
                msg: String?
            ) {
                //显示用户信息加载失败吐司
                toastNormal(R.string.load_userinfo_failure)
            }

            override fun onNetError() {
                // The toast appears only when no network is available; otherwise this error passes
                // without any message.
                networkCheckToast()
            }
        })
    }

    fun getDeliveryAddress() {
        instance.getDeliveryAddress(object : UserInfoRepository.Result<DeliveryAddress> {
            override fun onSuccess(deliveryAddress: DeliveryAddress) {
                postDeliveryAddress(deliveryAddress)
            }
        })
    }


    private fun postDeliveryAddress(deliveryAddress: DeliveryAddress?) {
        //地址
        if (deliveryAddress != null) {
            // deliveryInfo keeps the last non-null address, because a null address resets only the
            // label.
            deliveryInfo = deliveryAddress
            // Null area parts become empty strings; for example, province "A", city null, district
            // "C" and address "D" give "ACD".
            addressLabel.postValue(
                "${deliveryAddress.area?.provinceName.orEmpty()}${deliveryAddress.area?.cityName.orEmpty()}${deliveryAddress.area?.districtName.orEmpty()}${deliveryAddress.address}"
            )

        } else {
            addressLabel.postValue("")
        }
    }

    fun saveDeliveryAddress(
        parentName: String,
        phoneNumber: String,
        address: String,
        provinceId: Long,
        cityId: Long,
        districtId: Long
    ) {
        instance.addDeliveryAddress(
            parentName, phoneNumber, address,
            provinceId,
            cityId, districtId, object : UserInfoRepository.Result<BaseData?> {
                override fun onFailure(code: Int, msg: String?) {
                    // Observers see only true or false, and no error code or message is passed on.
                    saveResultListData.postValue(false)
                }

                override fun onSuccess(t: BaseData?) {
                    saveResultListData.postValue(true)
                }
            })
    }

    fun getAddressList() {
        instance.getAddressList(object : UserInfoRepository.Result<List<Province>> {
            override fun onSuccess(list: List<Province>) {
                list?.run {
                    // Provinces are appended without clearing, so calling getAddressList twice
                    // leaves the earlier entries in the list as well.
                    allDeliveryAddresses.addAll(this)
                }
            }

            override fun onNetError() {
                networkCheckToast()
            }
        })
    }


    /**
     * 检查网络，无网络则toast
     * @return true 有网, false 无网
     */
    fun networkCheckToast(): Boolean {
        // Returns false and toasts when offline; the error callbacks in this class ignore the
        // returned value.
        if (!NetUtils.isNetworkAvailable(MainApplication.get())) {
            toastNormal(R.string.net_error)
            return false
        }
        return true
    }

    /**
     * 视图初始化
     */
    fun initValue(detailAddress: String) {
        // Posted, so this may be called from any thread.
        provinceCityDistrict.postValue(detailAddress)
    }

    /**
     * 检查各项数据的状态，并设置能否点击保存按钮
     * @param index 更改的值的index
     * @param isChange true为更改，false为不变
     */
    fun submitEnable(index: Int, isChange: Boolean) {
        //越界检查
        if (index < 0 || index > 3) {
            // Indices outside 0..3 are ignored because saveStateList holds exactly four flags.
            return
        }
        //更新此项状态值state，并检查状态
        if (isChange != saveStateList[index]) {
            // Only a real change updates the flag and re-evaluates; for example, flags (true,
            // true, true, false) followed by submitEnable(3, true) give four trues and true, and a
            // later submitEnable(0, false) sets it back to false.
            saveStateList[index] = isChange
            // Saving is enabled only when all four entries are changed, not just one, and setValue
            // requires the caller to be on the main thread.
            saveStateLiveData.value = saveStateList.filter { it }.count() == 4
        }
    }
}
