/*
 * Shows the signed-in user's profile (avatar, name, nickname, id, sex, birthday, grade, WeChat and
 * phone binding, address) and lets each item be edited in place. onCreate takes the cached user
 * info, or sends the user to login and stops. Otherwise initView wires the listeners and setData
 * fills the views and observes AccountInfoVM LiveData. Most edits go through submitUpdate, which
 * sends only the field tied to the view passed in. Grade changes go through showGradePop instead.
 * EventBus subscribers react to phone binding, WeChat binding and avatar edit events, and
 * onDestroy unregisters this activity from EventBus.
 */
package com.melberix.lunar.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.GradeInfoVO
import cn.melberix.android.account.bean.UpdateInformationVO
import cn.melberix.android.account.bean.UserInfoVO
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.melberix.lunarb2c.R
import com.melberix.lunar.bean.BindingPhoneEV
import com.melberix.lunar.bean.mine.WxBindStatus
import com.melberix.lunar.event.BindResultEvent
import com.melberix.lunar.event.InstallPermissionResult
import com.melberix.lunar.event.UpdateUserInfoEvents
import com.melberix.lunar.event.UserAvatarEditEvents
import com.melberix.lunar.fragment.mine.EditAddressFragment
import com.melberix.lunar.pop.EditTextBottomPop
import com.melberix.lunar.pop.GradeSelectHalfDialog
import com.melberix.lunar.retro2.CommonService
import com.melberix.lunar.ui.MultiImageSelector
import com.melberix.lunar.util.MelbeRixHelper
import com.melberix.lunar.util.GlideUtils
import com.melberix.lunar.util.NetUtils
import com.melberix.lunar.util.RequestPermissionHelper
import com.melberix.lunar.util.SettingConfigHelper
import com.melberix.lunar.util.TimeUtil
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunar.util.addNext
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.color
import com.melberix.lunar.util.goToLoginUi
import com.melberix.lunar.util.string
import com.melberix.lunar.util.toastError
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.util.toastSuccess
import com.melberix.lunar.view.FontTextView
import com.melberix.lunar.view.RoundStrokeImageView
import com.melberix.lunar.viewmodel.mine.AccountInfoVM
import com.prinetia.xzz.http.RetrofitManager
import com.prinetia.xzz.utils.NetworkHelper
import com.prinetia.xzz.utils.StatusBarUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpdateInformationActivityNew : BaseEditActivity(), View.OnClickListener {
    /**
     * 1 when the boy radio button is checked, 0 for any other selection; submitUpdate sends it
     * when called with the sex radio group.
     */
    private var sex = 1
    /**
     * Seconds since the epoch, not milliseconds: setBirthday and the picker callback divide by
     * 1000, and Date(birthday * 1000) converts it back.
     */
    private var birthday: Long = 0
    private var type = 0
    /**
     * True only when the launching intent carries information_type "set_information", as
     * startActivity puts in.
     */
    private var isFirstSet = false

    /**
     * Built by setBirthday during setData and shown by clickBirthday; it stays null until setData
     * has run.
     */
    private var timePickerView: TimePickerView? = null
    /**
     * Set to true only after setData has called check() on the radio group, so that programmatic
     * selection does not call submitUpdate.
     */
    private var radioGroupInit = false //编辑界面初始化radiogroup可能会触发编辑事件提交服务器

    private var ivAvatar: ImageView? = null

    private var userAvatar: String? = null //云端图片URL地址
    /**
     * Replaced by the cache in setData and by the server's returned object after a grade change;
     * the name and nickname popups write into it before submitting.
     */
    internal var userInfo: UserInfoVO? = null
    /**
     * Requested in setAvatar before the image selector may open.
     */
    private val needPermissions = buildImagePermissions()
    private var viewModel: AccountInfoVM? = null

    /**
     * ivAvatar is looked up before the login check. If there is no cached user, the method returns
     * before viewModel is created, so initView and setData never run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_information_new)
        StatusBarUtil.setStatusBarDark(this, true, 0)

        ivAvatar = findViewById(R.id.author_photo_iv)
        userInfo = MelbeRixHelper.getCachedUserInfo()
        if (userInfo == null) {
            goToLoginUi()
            return
        }

        // NewInstanceFactory creates AccountInfoVM with its no-arg constructor; the instance is
        // scoped to this activity.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(AccountInfoVM::class.java)

        initView()
        setData()
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume, so the dot updates after returning from a binding screen. It
        // shows only when no phone is stored and bind-phone mode is on.
        if (android.text.TextUtils.isEmpty(MelbeRixHelper.phoneNumber) && SettingConfigHelper.isBindPhoneMode) {
            findViewById<ImageView>(R.id.red_dot).isVisible = true
        } else {
            findViewById<ImageView>(R.id.red_dot).isVisible = false
        }
    }

    override fun initView() {
        super.initView()
        userAvatar = userInfo?.avatar_url
        // Read from the "type" extra, defaulting to 0.
        type = intent.getIntExtra("type", 0)
        isFirstSet =
            "set_information" == intent.getStringExtra("information_type")

        findViewById<RelativeLayout>(R.id.rl_user_name).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_user_nick_name).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rg_sex)
            .setOnCheckedChangeListener { group, checkedId ->
                sex = if (checkedId == R.id.rb_boy) 1 else 0
                // Skipped while setData is setting the initial selection.
                if (radioGroupInit) {
                    submitUpdate(findViewById(R.id.rg_sex))
                }
                // Analytics tracking for the radio group change runs whether or not an update was
                // submitted.
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            }
        findViewById<RelativeLayout>(R.id.rl_bind_wechat).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bind_phone).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_purchase_address).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_user_grade).setOnClickListener(this)
    }

    /**
     * Asks the view model to load combined info; the LiveData observers registered below render
     * whatever it publishes.
     */
    fun setData() {
        viewModel?.loadCombineUserInfo()

        // Refreshes from the cache when an entry exists; otherwise keeps the copy taken in
        // onCreate.
        MelbeRixHelper.getCachedUserInfo()?.let { userInfo = it }
        // userAvatar was taken from userInfo in initView, before this refresh.
        GlideUtils.load(userAvatar, ivAvatar)

        // A null or empty name shows as an empty string rather than "null".
        findViewById<FontTextView>(R.id.tv_user_name).text =
            if (userInfo?.fullname.isNullOrEmpty()) "" else userInfo?.fullname
        findViewById<FontTextView>(R.id.tv_user_nick_name).text =
            if (userInfo?.nickname.isNullOrEmpty()) "" else userInfo?.nickname
        findViewById<FontTextView>(R.id.tv_user_id).text = userInfo?.id?.toString()
        val groupSex = findViewById<RadioGroup>(R.id.rg_sex)
        // Only sex == 1 selects boy; 0, any other value or a null user selects girl.
        if (userInfo?.sex == 1) {
            groupSex.check(R.id.rb_boy)
        } else {
            groupSex.check(R.id.rb_girl)
        }
        // Turned on after both check() calls, so later user taps submit the change.
        radioGroupInit = true
        setBirthday()

        // UNBIND shows the unbound label. BINDED shows the bound label in grey and hides the
        // arrow. Any other value, including null, clears the text.
        viewModel?.wxBindStatus?.observe(this) {
            when (it) {
                WxBindStatus.UNBIND -> {
                    findViewById<FontTextView>(R.id.tv_bind_wx).text =
                        getString(R.string.unbind)
                }
                WxBindStatus.BINDED -> {
                    findViewById<FontTextView>(R.id.tv_bind_wx).text =
                        getString(R.string.already_bind)
                    findViewById<FontTextView>(R.id.tv_bind_wx).setTextColor(resources.getColor(R.color.mine_grey_c2bfca))
                    findViewById<ImageView>(R.id.right_wechat_arrow).visibility =
                        View.INVISIBLE
                }
                else -> {
                    findViewById<FontTextView>(R.id.tv_bind_wx).text = ""
                }
            }
        }
        // Initial value from the helper, shown until the view model's phoneNumber LiveData emits.
        findViewById<FontTextView>(R.id.tv_bind_phone).text =
            if (MelbeRixHelper.phoneNumber.isNullOrEmpty()) getString(R.string.unbind) else MelbeRixHelper.phoneNumber
        viewModel?.phoneNumber?.observe(this) {
            findViewById<FontTextView>(R.id.tv_bind_phone).text = it
        }

        viewModel?.addressLabel?.observe(this) {
            // Null and blank labels both fall back to the "go write address" prompt.
            findViewById<FontTextView>(R.id.tv_address).text = when {
                it == null -> {
                    string(R.string.go_to_write_address)
                }
                it.isBlank() -> {
                    string(R.string.go_to_write_address)
                }
                else -> {
                    it
                }
            }
            // Posted so that lineCount is read after the new text has been laid out. Multi-line
            // addresses align to the start and single lines to the end.
            findViewById<FontTextView>(R.id.tv_address).post {
                if (findViewById<FontTextView>(R.id.tv_address).lineCount > 1) {
                    findViewById<FontTextView>(R.id.tv_address).gravity = Gravity.START or Gravity.CENTER_VERTICAL
                } else {
                    findViewById<FontTextView>(R.id.tv_address).gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
            }
        }
    }


    /**
     * Branches compare v by identity against views fetched with findViewById. The analytics
     * tracking call must run on every exit path, which is why early returns call it themselves.
     */
    override fun onClick(v: View?) {
        // A null view cannot match any branch, so only tracking runs.
        if (v == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v) {
            // Pushes the address editor with the view model's delivery info; onBackPressed pops it
            // again.
            findViewById<RelativeLayout>(R.id.rl_purchase_address) -> {
                supportFragmentManager.beginTransaction()
                    .addNext(
                        EditAddressFragment.instance(viewModel?.deliveryInfo)
                    )
            }
            
            findViewById<RelativeLayout>(R.id.rl_bind_wechat) -> {
                // Without a network, the method returns early, so it tracks the click here because
                // the tracking at the end is skipped.
                if (!NetUtils.isNetworkAvailable(applicationContext)) {
                    toastNormal(string(R.string.net_error))
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Opens binding only when the status is UNBIND; a bound or unknown status does
                // nothing.
                if (WxBindStatus.UNBIND == viewModel?.wxBindStatus?.value) {
                    goToBindWX(true)
                }
            }
            findViewById<RelativeLayout>(R.id.rl_bind_phone) -> {
                // With no phone stored, the user goes to binding; otherwise the user goes to
                // changing the existing number.
                if (MelbeRixHelper.phoneNumber.isNullOrEmpty()) {
                    BindPhoneFromLoginActivity.start(this, null, "UPDATE_INFORMATION")
                } else {
                    ChangePhoneActivity.start(this)
                }
            }
            
            findViewById<RelativeLayout>(R.id.rl_user_name) -> {
                // The popup is prefilled with the current name. On submit, the value is written
                // into userInfo first because submitUpdate reads the field from there.
                XPopup.Builder(this)
                    .autoOpenSoftInput(true)
                    .asCustom(
                        EditTextBottomPop(this)
                            .setContent(userInfo?.fullname)
                            .listenSubmit {
                                userInfo?.fullname = it
                                submitUpdate(findViewById(R.id.rl_user_name))
                            }
                    ).show()
            }
            // Same flow as the name popup, but for the nickname field.
            findViewById<RelativeLayout>(R.id.rl_user_nick_name) -> {
                XPopup.Builder(this)
                    .autoOpenSoftInput(true)
                    .asCustom(
                        EditTextBottomPop(this)
                            .setContent(userInfo?.nickname)
                            .listenSubmit {
                                userInfo?.nickname = it
                                submitUpdate(findViewById(R.id.rl_user_nick_name))
                            }
                    ).show()
            }
            
            findViewById<RelativeLayout>(R.id.rl_user_grade) -> {
                showGradePop(v)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    
    /**
     * Disables the tapped row so repeated taps cannot open several dialogs. It is re-enabled on an
     * empty list, on a failed query or when the dialog is dismissed.
     */
    private fun showGradePop(v: View) {
        v.isEnabled = false
        
        getGradeList({
            if (it.isNullOrEmpty()) {
                v.isEnabled = true
                return@getGradeList
            }
            val core = XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .setPopupCallback(object : SimpleCallback() {
                    // Dismiss re-enables both the dialog's button and the row.
                    override fun onDismiss(popupView: BasePopupView?) {
                        (popupView as GradeSelectHalfDialog).setButtonEnable()
                        v.isEnabled = true
                    }
                })
                .asCustom(
                    GradeSelectHalfDialog(
                        this,
                        it,
                        MelbeRixHelper.getCachedUserInfo()?.grade ?: 0,
                        object : GradeSelectHalfDialog.OnSureButtonClick {
                            // Sends an update only when the chosen code differs from
                            // userInfo.grade. For example, if the current grade is 3 and the user
                            // picks 3, nothing is sent.
                            override fun click(code: Int, strPurpose: String) {
                                if (code != userInfo?.grade) {
                                    MelbeRixAccount.changeAccountInfo(
                                        UpdateInformationVO().apply {
                                            grade(code)
                                        }, {
                                            // The success callback receives the updated user,
                                            // which replaces userInfo. It then fires
                                            // remindGradeChange with an empty subscribe, so its
                                            // result and errors are not handled here.
                                            findViewById<FontTextView>(R.id.tv_user_grade).text =
                                                it.grade_desc
                                            userInfo = it
                                            MelbeRixHelper.reset()
                                            toastSuccess("保存成功")
                                            RetrofitManager.get().create(CommonService::class.java)
                                                .remindGradeChange()
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe()
                                        }, { code, msg ->
                                            Log.i("NemoBlankTime", "msg: $msg")
                                            toastError("保存失败")
                                        })
                                }
                            }
                        })
                )
            core.show()
        }, { code, s ->
            v.isEnabled = true
            // Shows the raw error code and message from the grade list query.
            toastError("code:$code," + "msg:$s")
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePhoneNum(bind: BindingPhoneEV) {
        // Masks digits 3 to 6. For example, "12345678901" becomes "123****8901". Shorter numbers
        // leave the text unchanged.
        if (bind.phone.length >= 8) {
            val phone = bind.phone
            findViewById<FontTextView>(R.id.tv_bind_phone).text =
                phone.replaceRange(3, 7, "****")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateBindWxStatus(bind: BindResultEvent) {
        if (bind.isBindWx) {
            // Setting the LiveData runs the observer from setData, which switches the row to the
            // bound style; a false isBindWx is ignored.
            viewModel?.wxBindStatus?.value = WxBindStatus.BINDED
        }
    }


    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            // The "information_type" extra is what makes isFirstSet true in initView.
            val intent = Intent(context, UpdateInformationActivityNew::class.java).apply {
                putExtra("information_type", "set_information")
            }
            context.startActivity(intent)
        }
    }

    /**
     * Returns without sending when there is no user or no connection. Each matching view adds one
     * field, so passing rg_sex sends only sex. A view that matches none of the checks sends an
     * empty request.
     */
    private fun submitUpdate(v: View) {
        userInfo ?: return
        if (!NetworkHelper.isConnect(this)) {
            ToastUtil.showNetErrorToast(this)
            return
        }
        val updateInformationVO = UpdateInformationVO()
        if (v == findViewById<RoundStrokeImageView>(R.id.author_photo_iv))
            updateInformationVO.avatar_url(userAvatar)
        if (v == findViewById<RadioGroup>(R.id.rg_sex))
            updateInformationVO.sex(sex)
        if (v == findViewById<RelativeLayout>(R.id.rl_user_name))
            updateInformationVO.fullname(userInfo?.fullname)
        if (v == findViewById<RelativeLayout>(R.id.rl_user_nick_name))
            updateInformationVO.nickname(userInfo?.nickname)
        if (v == findViewById<RelativeLayout>(R.id.rl_user_birth))
            updateInformationVO.birthday(birthday)
        // On success, it resets the helper, posts an update event with the cached id (0L if none),
        // refreshes the name texts from userInfo and marks the result OK.
        MelbeRixAccount.changeAccountInfo(
            updateInformationVO,
            {
                MelbeRixHelper.reset()
                EventBus.getDefault()
                    .post(
                        UpdateUserInfoEvents.creatUpdateUserInfoEvents(
                            MelbeRixHelper.getCachedUserInfo()?.id ?: 0L
                        )
                    )
                findViewById<FontTextView>(R.id.tv_user_name).text = userInfo?.fullname
                findViewById<FontTextView>(R.id.tv_user_nick_name).text = userInfo?.nickname
                setResult(Activity.RESULT_OK)
            },
            { error, message ->
                if (error == "A_5") {
                    toastError("请输入纯中文不少于2个汉字或纯英文不少于4个英文字符")
                } else {
                    toastError(message)
                }
            })
    }

    // 获取年级列表
    fun getGradeList(succeed: (List<GradeInfoVO>) -> Unit, failed: (String, String) -> Unit) {
        // Forwards the query's success list and failure code and message unchanged to the given
        // callbacks.
        MelbeRixAccount.queryGradesList({ result ->
            succeed(result)
        }, { code, message ->
            failed(code, message)
        })
    }

    fun clickBirthday(view: View) {
        // Does nothing if the picker has not been built yet.
        timePickerView?.show()
    }


    
    @SuppressLint("CheckResult")
    fun setAvatar(view: View) {
        // The selector opens only if the permissions are granted. It shows the camera option,
        // allows a single image and uses request code 20001.
        RequestPermissionHelper.checkPermission(
                this,
                "需要文件读写权限",
                "打开相册需要文件读写权限",
                needPermissions
        ) { granted ->
            if (granted) {
                MultiImageSelector.create()
                        .showCamera(true)
                        .single()
                        .setTitle("")
                        .setType(4)
                        .start(this, 20001)
            } else {
                toastError("无访问权限，访问本地图片失败")
            }
        }
    }

    private fun setBirthday() {
        // Starts from the stored seconds value, or 0 when there is no user.
        birthday = userInfo?.birthday ?: 0
        val selectedDate = Calendar.getInstance()
        // A stored birthday of exactly 0 defaults to 1 January 2012. Calendar months are
        // zero-based, so 0 is January. set() changes only the date fields, so the time of day
        // stays at the current time.
        if (userInfo?.birthday == 0L) {
            selectedDate.set(2012, 0, 1)
            birthday = selectedDate.timeInMillis / 1000
        } else
            selectedDate.time = Date(birthday * 1000)
        findViewById<FontTextView>(R.id.tv_user_birth).text =
            TimeUtil.getDateFormater3(birthday, TimeUtil.TIME_SECOND)
        findViewById<FontTextView>(R.id.tv_user_grade).text =
            when (userInfo?.grade) {
                // Grade 0 shows the "unknown" string; any other grade shows grade_desc.
                0 -> getString(R.string.unknown)
                else -> userInfo?.grade_desc
            }
        //时间选择器

        val startDate = Calendar.getInstance()
        // Limits the picker range to 1 January 1990 through the current moment.
        startDate.set(1990, 0, 1)
        // On confirm, it stores the chosen date in seconds, shows it and submits only the birthday
        // field.
        timePickerView = TimePickerBuilder(this) { date, _ ->
            if (date != null) {
                birthday = date.time / 1000
                findViewById<FontTextView>(R.id.tv_user_birth).text =
                    TimeUtil.getDateDay(date.time)
                submitUpdate(findViewById<RelativeLayout>(R.id.rl_user_birth))
            }
        }.run {
            setBgColor(color(com.melberix.boxtool.R.color.white))
            setTitleBgColor(color(com.melberix.boxtool.R.color.white))
            setTextColorOut(color(R.color._0A002A))
            setCenterBgColor(color(R.color._F0ECFF))
            isAlphaGradient(true)
            setLineSpacingMultiplier(2.5f)
            setItemVisibleCount(5)
            setCancelText("取消")
            // An ARGB string: the leading 99 sets partial alpha on the colour.
            setCancelColor(Color.parseColor("#997245FF"))
            setSubmitText("完成")
            setSubmitColor(resources.getColor(R.color.text_color))
            setRangDate(startDate, Calendar.getInstance())
            setDate(selectedDate)
            build()
        }

    }


    /**
     * A null event is ignored. Otherwise it stores the new URL, shows it and submits only the
     * avatar field.
     */
    @Subscribe
    fun saveSuccess(events: UserAvatarEditEvents?) {
        events ?: return
        userAvatar = events.url
        GlideUtils.load(userAvatar, ivAvatar)
        submitUpdate(findViewById(R.id.author_photo_iv))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 10086 posts InstallPermissionResult(1).
        if (resultCode == Activity.RESULT_OK && requestCode == 10086) {
            EventBus.getDefault().post(InstallPermissionResult(1))
        }
    }

    override fun onBackPressed() {
        // Pops pushed fragments, such as the address editor, before letting back close the
        // activity.
        if (supportFragmentManager.backStackEntryCount == 0) {
            this.finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun onDestroy() {
        // Releases account resources before the superclass teardown; EventBus unregistration
        // happens afterwards.
        MelbeRixAccount.onDestroy()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun darkStatus() = true

    override fun viewName(): String {
        // Screen name for this page, meaning "personal information completion page".
        return "个人信息完善页"
    }

}
