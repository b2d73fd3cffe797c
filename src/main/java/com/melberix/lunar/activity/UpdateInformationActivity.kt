/*
 * Lets a logged-in user edit avatar, sex, nickname and birthday, then sends them to the account
 * service. onCreate checks the cached user info, initView wires the inputs, and setData fills the
 * form and builds the date picker. The fields userAvatar, sex and birthday hold the edited values
 * until sure() packs them into an UpdateInformationVO. A new avatar URL arrives through the
 * EventBus subscriber saveSuccess. A successful save resets the cached info, posts an update event
 * and opens the main screen.
 */
package com.melberix.lunar.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.UpdateInformationVO

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.melberix.lunar.MainActivityV2
import com.melberix.lunarb2c.R
import com.melberix.lunar.isLoginAction
import com.melberix.lunar.routerImmediate
import com.melberix.lunar.event.InstallPermissionResult
import com.melberix.lunar.event.UpdateUserInfoEvents
import com.melberix.lunar.event.UserAvatarEditEvents
import com.melberix.lunar.sdk.stat.CmHelper
import com.melberix.lunar.ui.MultiImageSelector
import com.melberix.lunar.util.goToLoginUi
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.addFuzzyInputFilter
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.StringUtil
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.util.ToastUtil
import com.prinetia.xzz.utils.NetworkHelper
import com.tbruyelle.rxpermissions2.RxPermissions

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_update_information.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Suppress("DEPRECATION")
class UpdateInformationActivity : BaseEditActivity() {

    private val needPermissions = buildImagePermissions()
    /**
     * Filled by getAuthInformation.
     */
    private var phoneNumber: String? = null

    private var ivAvatar: ImageView? = null

    private val rxPermissions by lazy {
        RxPermissions(this)
    }

    /**
     * Starts as the cached avatar URL and is replaced by saveSuccess; sure() sends whatever it
     * holds.
     */
    private var userAvatar: String? = null
    /**
     * 1 when rb_boy is checked and 0 for any other choice, kept current by the rg_sex listener set
     * in initView.
     */
    private var sex = 1
    /**
     * Seconds since the epoch, not milliseconds; converted when shown in the picker and when read
     * back from it.
     */
    private var birthday: Long = 0
    private var timePickerView: TimePickerView? = null
    private var type: Int = 0
    private var isFirstSet: Boolean = false

    companion object {
        /**
         * Opens this screen only for a logged-in user whose cached birthday is 0, and returns
         * whether it did.
         */
        fun checkStartActivity(activity: Activity): Boolean {
            if (MelbeRixHelper.isLogin()) {
                MelbeRixHelper.getCachedUserInfo()?.let {
                    if (it.birthday == 0L) {
                        startActivity(activity)
                        return true
                    }
                }
            }
            return false
        }

        fun startActivity(activity: Activity) {
            // Retargets the caller's own intent, so any extras already on it travel along with the
            // added information_type.
            activity.intent.setClass(activity, UpdateInformationActivity::class.java)
            activity.intent.putExtra("information_type", "set_information")
            activity.startActivity(activity.intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_information)
        // Taps outside the form hide the keyboard, except on the listed views.
        outsideHideKeyboard(R.id.rootId, listOf(R.id.tv_name, R.id.iv_username_clear))

        ivAvatar = findViewById(R.id.author_photo_iv)
        // Without cached user info, goes to login and returns before any view is filled.
        if (MelbeRixHelper.getCachedUserInfo() == null) {
            goToLoginUi()
            return
        }

        userAvatar = MelbeRixHelper.getCachedUserInfo()?.avatar_url

        type = intent.getIntExtra("type", 0)
        // True only when opened through startActivity above.
        isFirstSet = "set_information" == intent.getStringExtra("information_type")


        initView()
        back()

        setData()
    }

    override fun back() {
        mIvBack?.setOnClickListener {
            onBackPressed()
        }

    }

    override fun onBackPressed() {
        // Routes to uri first only when it is set and isn't a login action; a null uri yields
        // null, not false, so it just finishes.
        if (uri?.let { isLoginAction(it) } == false) {
            routerImmediate(this, uri)
        }
        finish()
    }

    override fun initView() {
        super.initView()
        rg_sex.setOnCheckedChangeListener { group, checkedId ->
            sex = if (checkedId == R.id.rb_boy) {
                1
            } else {
                0
            }
        }
        editFocusClear(et_username, iv_username_clear)

        // Filters run in order: first strip characters through StringUtil, then cap the result at
        // 20.
        et_username.filters = arrayOf(
            addFuzzyInputFilter {
                StringUtil.getChineseEnglishNumberFilter(it.toString())
            }, InputFilter.LengthFilter(20)
        )
        et_username.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon and the confirm button show only while the field has text and
                // focus, so emptying it disables saving.
                if (!s.isNullOrEmpty() and et_username.isFocused) {
                    iv_username_clear.visibility = View.VISIBLE
                    tv_confirm.isEnabled = true
                } else {
                    iv_username_clear.visibility = View.GONE
                    tv_confirm.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        getAuthInformation()

    }

    fun setData() {
        val userInfo = MelbeRixHelper.getCachedUserInfo()
        GlideUtils.load(userAvatar, ivAvatar)

        if (userInfo != null && userInfo.sex == 1) {
            rg_sex.check(R.id.rb_boy)
        } else {
            rg_sex.check(R.id.rb_girl)
        }
        et_username.setText(userInfo?.nickname)
        et_username.setSelection(et_username.text?.length ?: 0)
        // A null user leaves 0 here, so the else branch below sets the calendar to the epoch.
        birthday = userInfo?.birthday ?: 0
        val calendar = Calendar.getInstance()
        // An unset birthday defaults the label and picker to 1 January 2012 (Calendar months start
        // at 0), keeping the current time of day. That value is sent if the user never picks a
        // date.
        if (userInfo != null && userInfo.birthday == 0L) {
            calendar.set(2012, 0, 1)
            birthday = calendar.timeInMillis / 1000
        } else {
            // Converts seconds to milliseconds for Date.
            calendar.time = Date(birthday * 1000)
        }

        tv_birthday.text = TimeUtil.getDateFormater3(birthday, TimeUtil.TIME_SECOND)

        timePickerView =
            TimePickerBuilder(this) { date: Date?, _: View? -> //时间选择后回调
                date?.let {
                    // Stores the picked date back in seconds.
                    birthday = it.time / 1000
                    tv_birthday.text = TimeUtil.getDateDay(it.time)
                }

            }
                .setCancelText("取消") //取消按钮文字
                .setCancelColor(resources.getColor(R.color.text_color)) //取消按钮文字颜色
                .setSubmitText("完成") //确认按钮文字
                .setSubmitColor(resources.getColor(R.color.text_color))
                .setDate(calendar)
                .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun viewName() = "个人信息完善页"

    override fun darkStatus() = true

    @SuppressLint("CheckResult")
    fun avator(v: View) {
        // Asks for the image permissions with a titled explanation; the callback receives whether
        // they were granted.
        RequestPermissionHelper.checkPermission(
            this,
            "需要文件读写权限",
            "打开相册需要文件读写权限",
            needPermissions
        ) {
            if (it) {
                // Opens a single-image selector that also offers the camera.
                MultiImageSelector.create()
                    .showCamera(true)
                    .single()
                    .setTitle("")
                    .setType(4)
                    .start(this, 20001);
            } else {
                toastError("无访问权限，访问本地图片失败")
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that aren't RESULT_OK are dropped for every request code.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            10086 -> {
                // Tells other subscribers that request 10086 came back OK.
                EventBus.getDefault().post(InstallPermissionResult(1))
            }
            else -> {
            }
        }
    }


    @Subscribe
    fun saveSuccess(event: UserAvatarEditEvents?) {
        // A null event is ignored.
        event ?: return
        userAvatar = event.url
        GlideUtils.load(userAvatar, ivAvatar)
    }


    fun sure(v: View) {
        val param = HashMap<String, String>()
        val userInfo = MelbeRixHelper.getCachedUserInfo()
        // "true" when the cached birthday is 0, and also when no user info is cached.
        param["first_submit"] = (userInfo?.birthday == 0L).toString()
        CmHelper.sendClickEventWithParam(
            this,
            "信息录入页",
            "点击确定",
            param
        )
        // The click event is already sent, so it is recorded even when offline and no request is
        // made.
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }

        // Collects the current form state: avatar URL, sex, typed nickname and birthday in
        // seconds.
        val updateInformationVO = UpdateInformationVO()
        updateInformationVO.avatar_url(userAvatar)
        updateInformationVO.sex(sex)
        updateInformationVO.nickname(et_username.text.toString())
        updateInformationVO.birthday(birthday)
        MelbeRixAccount.changeAccountInfo(updateInformationVO,
            {
                // The event below carries the cached user id read after this reset, or 0 when none
                // is cached.
                MelbeRixHelper.reset()
                EventBus.getDefault()
                    .post(
                        UpdateUserInfoEvents.creatUpdateUserInfoEvents(
                            MelbeRixHelper.getCachedUserInfo()?.id ?: 0
                        )
                    )
                MainActivityV2.startActivity(this)
            }, { code: String, message: String ->
                toastError(message)
            })
    }

    private fun getAuthInformation() {
        // Only stores the phone number; errors are ignored.
        MelbeRixAccount.getPrivacyInfo({
            phoneNumber = it?.phone_number
        }, { code: String, message: String ->

        })
    }


    /**
     * Clearing the text fires afterTextChanged, which hides the clear icon and disables confirm.
     */
    fun clearUsername(v: View) {
        et_username.setText("")
    }

    fun clickBirthday(v: View) {
        // Does nothing if setData has not built the picker yet.
        timePickerView?.show()
    }

    /**
     * Goes to the main screen without saving anything.
     */
    fun delayWrite(view: View) {
        MainActivityV2.startActivity(this)

    }
}
