/*
 * Edits a delivery address in four parts: name, phone, province/city/district, and street address.
 * Each field's change listener calls submitEnable with its own slot, 0 to 3, and the model's
 * submitObserver turns the save button on or off. The district field opens a three-level picker
 * built from allDeliveryAddresses. A selection writes names and ids into deliveryInfo.area and
 * posts the joined text to provinceCityDistrict, which this fragment observes to fill the field.
 * Saving sends the fields plus the area ids, and saveResultListData decides whether to refresh and
 * leave or show an error.
 */
package com.melberix.lunar.fragment.mine

import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.melberix.lunar.base.BaseFragment
import com.melberix.lunar.bean.mine.AddressBean
import com.melberix.lunar.bean.mine.Area
import com.melberix.lunar.bean.mine.DeliveryAddress
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.databinding.FragmentEditAddressBinding
import com.melberix.lunar.event.UserInfoUpdateEvent
import com.melberix.lunar.listener.ITextChangelistener
import com.melberix.lunar.util.SoftInputUtils
import com.melberix.lunar.util.color
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.viewmodel.mine.AccountInfoVM
import com.melberix.lunarb2c.R
import org.greenrobot.eventbus.EventBus

class EditAddressFragment : BaseFragment<FragmentEditAddressBinding, AccountInfoVM>() {

    private var viewPicker: OptionsPickerView<AddressBean>? = null

    override fun contentViewId() = R.layout.fragment_edit_address // Lunarb2c视图id，用于绑定视图

    override fun createViewModel(): AccountInfoVM =
        ViewModelProvider(activity!!, ViewModelProvider.NewInstanceFactory()).get()

    override fun handleInit() {
        toastNormal("请先编辑手机号再点击保存地址")
        arguments?.getParcelable<DeliveryAddress>("msg_delivery_address")
        // The saved address is fetched only while no area is loaded. The province list is
        // requested every time.
        if (mViewModel.deliveryInfo.area == null)
            mViewModel.getDeliveryAddress()
        mViewModel.getAddressList()
        mDataBinding.etName.addChangeListener(object : ITextChangelistener {
            override fun afterText(editable: Editable?) {
                mViewModel.submitEnable(0, !editable?.toString().isNullOrEmpty())
            }
        })
        mDataBinding.etName.setText(mViewModel.deliveryInfo.parentName)
        mDataBinding.etName.clearBG()

        mDataBinding.etPhone.addChangeListener(
            object : ITextChangelistener {
                override fun afterText(editable: Editable?) {
                    val phoneStr = editable?.toString()
                    when {
                        phoneStr.isNullOrEmpty() -> {
                            mViewModel.submitEnable(1, false)
                        }
                        // A phone number must start with 1. Any other first character is cut off,
                        // so "28" becomes "8", and slot 1 is not updated in that branch.
                        phoneStr[0].toString() == "1" -> {
                            mViewModel.submitEnable(1, true)
                        }
                        else -> {
                            mDataBinding.etPhone.setText(phoneStr.substring(1))
                        }
                    }
                }
            }
        )
        mDataBinding.etPhone.setText(mViewModel.deliveryInfo.phoneNumber)
        mDataBinding.etPhone.clearBG()

        mDataBinding.etDistict.addChangeListener(
            object : ITextChangelistener {
                override fun afterText(editable: Editable?) {
                    mViewModel.submitEnable(2, !editable?.toString().isNullOrEmpty())
                }
            }
        )
        // The inner et_content EditText is the tap target. It hides the keyboard and opens the
        // picker instead of taking typed input.
        val editText = mDataBinding.etDistict.findViewById<EditText>(R.id.et_content)
        editText.click {
            // The field is disabled while showAddressPicker runs and is enabled again as soon as
            // that call returns.
            mDataBinding.etDistict.isEnabled = false
            SoftInputUtils.hideSoftInput(it)
            showAddressPicker()
            mDataBinding.etDistict.isEnabled = true
        }
        mDataBinding.etDistict.clearBG()
        // The picker callback posts here, so the district field shows the text of the last
        // selection.
        mViewModel.provinceCityDistrict.observe(this) {
            mDataBinding.etDistict.setText(it)
        }
        mViewModel.deliveryInfo.run {
            // Names are joined with no separator, and missing parts become empty. Province "P",
            // city "C" and district "D" give "PCD", and a null area gives an empty string.
            val input =
                "${area?.provinceName ?: ""}${area?.cityName ?: ""}${area?.districtName ?: ""}"

            mViewModel.initValue(input)
        }
        mDataBinding.etAddress.addChangeListener(object : ITextChangelistener {
            override fun afterText(editable: Editable?) {
                mViewModel.submitEnable(3, !editable?.toString().isNullOrEmpty())
            }
        })
        mDataBinding.etAddress.setText(mViewModel.deliveryInfo.address)
        mDataBinding.etAddress.clearBG()
        mDataBinding.tvSave.addClickScale()
        mDataBinding.tvSave.setOnClickListener {
            // Saving goes ahead only when networkCheckToast returns true and an area exists. With
            // no area chosen, the tap does nothing.
            if (mViewModel.networkCheckToast()) {
                mViewModel.deliveryInfo.area?.run {
                    mDataBinding.run {
                        // provinceId, cityId and districtId come from the Area receiver of the
                        // outer run block.
                        mViewModel.saveDeliveryAddress(
                            etName.getText(),
                            etPhone.getText(),
                            etAddress.getText(),
                            provinceId,
                            cityId,
                            districtId
                        )
                    }
                }
            }
        }
        mViewModel.submitObserver.observe(this) {
            mDataBinding.tvSave.isEnabled = it
            mDataBinding.tvSave.setBackgroundResource(if (it) R.drawable.btn_course_action else R.drawable.commonbtn_disable)
        }
        mViewModel.saveResultListData.observe(this) {
            // Results that arrive while the fragment is not resumed are ignored.
            if (!isResumed) return@observe
            if (it) {
                // On success, the address is fetched again and a UserInfoUpdateEvent is posted
                // before going back.
                mViewModel.getDeliveryAddress() // 重新获取地址
                EventBus.getDefault().post(UserInfoUpdateEvent(true))
                toastSuccess(R.string.save_succeed)
                activity!!.onBackPressed()
            } else
                toastError(R.string.save_fail)
        }
    }

    fun showAddressPicker() {
        // If the province list has not loaded, the method requests it, shows the network check and
        // returns. The user has to tap again once the data is there.
        if (mViewModel.allDeliveryAddresses.isEmpty()) {
            mViewModel.getAddressList()
            mViewModel.networkCheckToast()
            return
        }
        initPickerViewData()
        val pickerView = OptionsPickerBuilder(
            context
        ) { options1: Int, option2: Int, options3: Int, _ ->
            // 返回的分别是三个级别的选中位置
            val option1 = mViewModel.itemOptions1[options1]
            val option2Bean = mViewModel.itemOptions2[options1][option2]
            val option3 = mViewModel.itemOptions3[options1][option2][options3]
            val address = mViewModel.deliveryInfo
            // 更新对象数据
            if(address.area == null){
                // An Area is created on the first selection so that the fields below have a place
                // to go.
                address.area = Area()
            }
            address.area?.cityName = option2Bean.name
            address.area?.provinceName = option1.name
            address.area?.districtName = option3.name
            address.area?.provinceId = option1.id.toLong()
            address.area?.cityId = option2Bean.id.toLong()
            address.area?.districtId = option3.id.toLong()
            val pro = option1.name
            val city = option2Bean.name
            val area = option3.name
            val pcas = "$pro$city$area"
            // The combined text goes through postValue, and the observer in handleInit copies it
            // into the district field.
            mViewModel.provinceCityDistrict.postValue(pcas)
        }.setLayoutRes(R.layout.view_custom_address_pickview) {
            // The custom layout supplies its own buttons. Complete calls returnData, which runs
            // the selection callback above, and then closes the picker. Cancel only closes it.
            val tvComplete: TextView = it.findViewById(R.id.tv_complete)
            val tvCancel: TextView = it.findViewById(R.id.tv_cancel)

            tvComplete.setOnClickListener {
                viewPicker?.returnData()
                viewPicker?.dismiss()
            }
            tvCancel.setOnClickListener {
                viewPicker?.dismiss()
            }
        }
            .setTextColorCenter(color(R.color._0A002A))
            .setBgColor(color(com.melberix.boxtool.R.color.white))
            .setCenterBgColor(color(R.color._F0ECFF))
            .setTextColorOut(color(R.color._0A002A))
            .isAlphaGradient(true)
            .setLineSpacingMultiplier(2.5f)
            .setItemVisibleCount(5)
            .build<AddressBean>()

        // The picker is stored so that the layout's buttons can reach it.
        viewPicker = pickerView
        pickerView.setPicker(
            mViewModel.itemOptions1,
            mViewModel.itemOptions2,
            mViewModel.itemOptions3
        )
        pickerView.show()
    }

    /**
     * Rebuilds three parallel lists: provinces, cities per province, and districts per city per
     * province. A province with null cities still gets an empty entry at both lower levels, which
     * keeps the indexes aligned. Null names and ids become "".
     */
    private fun initPickerViewData() {
        mViewModel.itemOptions1.clear()
        mViewModel.itemOptions2.clear()
        mViewModel.itemOptions3.clear()
        for (item in mViewModel.allDeliveryAddresses) {
            mViewModel.itemOptions1.add(AddressBean(item.province ?: "", item.id ?: ""))
            val options2Items = ArrayList<AddressBean>()
            val tempCity2 = arrayListOf<MutableList<AddressBean>>()
            item.cities?.let { cities ->
                cities.forEach {
                    val model = AddressBean(it.city ?: "", it.id ?: "")
                    options2Items += model
                    val options3es = ArrayList<AddressBean>()
                    it.districts?.let { districts ->
                        districts.forEach { temp ->
                            options3es.add(AddressBean(temp.district ?: "", temp.id ?: ""))
                        }
                    }
                    // One district list is added per city, in the same order as options2Items.
                    tempCity2.add(options3es)
                }
            }
            mViewModel.itemOptions2.add(options2Items)
            mViewModel.itemOptions3.add(tempCity2)
        }
    }

    companion object {
        /**
         * The address is stored under "msg_delivery_address", the key that handleInit reads.
         */
        fun instance(address: DeliveryAddress?): EditAddressFragment {
            return EditAddressFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("msg_delivery_address", address)
                }
            }
        }
    }
}
