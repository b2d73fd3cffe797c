/*
 * Runs the call-blocking settings screen, with a phone-permission row, a call-log row and a switch
 * whose on/off flag lives under "phone_intercept_is_open_key" in the "kv_db_phone_intercept"
 * store. initData prompts for missing permissions, wires the clicks and draws the switch from the
 * stored flag. onResume and the request-code-100 permission result re-read the grants through
 * checkPermission and updateUI. Turning the switch on goes through
 * PhoneInterceptHelper.requestRole, and a request-code-10 result stores true on RESULT_OK or
 * otherwise shows a failure popup. The helper's isFromSettingPage and
 * hasShowPhoneInterceptFailDialogInSetting flags are shared state that this screen reads and
 * resets.
 */
package com.melberix.lunar.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import cn.melberix.core.CuKV

import com.melberix.cmlog.CMLog
import com.melberix.lunar.util.PhoneInterceptHelper
import com.melberix.lunar.util.toastNormal
import com.melberix.lunar.util.click
import com.melberix.lunar.util.sensors.SensorsCustomReport
import com.melberix.lunar.view.PhoneInterceptOpenFailPopupView
import com.melberix.lunar.view.PhoneInterceptPermissionPopupView
import com.melberix.lunarb2c.R
import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.activity_phone_intercept.*

class PhoneInterceptActivity : BaseActivity2() {

    override fun contentViewId(): Int = R.layout.activity_phone_intercept

    override fun viewName() = getString(R.string.phone_intercept)

    override fun initData() {
        //检查拨打权限是否开启。没开启会底部弹窗提示开启
        if (!PhoneInterceptHelper.checkNecessaryPermission(this)) {
            // The popup cannot be closed by back, outside touch or drag, and autoDismiss(false)
            // keeps it up after its button runs, so it stays until something else dismisses it.
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .enableDrag(false)
                .autoDismiss(false)
                .hasShadowBg(true)
                .asCustom(PhoneInterceptPermissionPopupView(this) {
                    PhoneInterceptHelper.requestPermission(this@PhoneInterceptActivity)
                    SensorsCustomReport.antiharassmentPopClick("设置")
                }).show()
        }

        //设置 是样式加粗
        crvPhoneIntercept.setLeftTextIsBold(true)

        initClick()
        // Draws the switch from the stored flag, which reads false if it was never written.
        updateOpenPhoneInterceptUI()
    }

    // Sets up the two permission rows and the switch, whose own toggle is disabled so every state
    // change passes through the click handler below.
    private fun initClick() {
        slPhonePermission.setOnClickListener {
            //申请拨打、读取电话状态、接听电话权限
            PhoneInterceptHelper.requestPermission(
                this,
                arrayListOf(
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ANSWER_PHONE_CALLS
                )
            )
        }
        slCallRecordPermission.setOnClickListener {
            //申请通话记录权限
            PhoneInterceptHelper.requestPermission(
                this, arrayListOf(
                    Manifest.permission.READ_CALL_LOG
                )

            )
        }
        //拦截权限开关  只有当电话权限开启才能打开进行设置
        crvPhoneIntercept.setSwitchClickable(false)
        // Turning the switch off takes effect at once, but turning it on never checks it here; it
        // is only checked after onActivityResult sees RESULT_OK for code 10.
        crvPhoneIntercept.click {
            //主动关闭拦截权限开关  打开时去设置默认拦截应用
            if (crvPhoneIntercept.switchIsChecked) {
                // This is the same store and key read by updateOpenPhoneInterceptUI and set to
                // true in onActivityResult.
                CuKV.get("kv_db_phone_intercept").putBoolean("phone_intercept_is_open_key", false)
                crvPhoneIntercept.switchIsChecked = false
                SensorsCustomReport.antiharassmentOpen(false)
            } else {
                //只有当拨打电话权限开启了才能打开 拦截权限，否则会提示开启拨打电话权限
                if (PhoneInterceptHelper.checkNecessaryPermission(this)) {
                    //去设置默认拦截应用
                    PhoneInterceptHelper.requestRole(this)
                } else {
                    // Without the needed permissions the user is sent back to the permission
                    // request instead of the role request.
                    PhoneInterceptHelper.requestPermission(this)
                }
            }
        }
    }

    // The permission argument is either the local PHONE_PERMISSION tag, meaning the whole phone
    // group, or READ_CALL_LOG, and any other value changes nothing. A granted row becomes
    // unclickable and loses its arrow, so it cannot be requested again.
    private fun updateUI(permission: String, isOpen: Boolean) {
        if (permission == PHONE_PERMISSION) {
            if (isOpen) {
                //可接可拨
                //设置可接可拨时
                slPhonePermission.isClickable = false
                //设置可接可拨时 设置按钮隐藏
                iv_phone_right.visibility = View.GONE
                tv_phone.text = getString(R.string.permission_able)

            } else {
                //设置为拒绝权限时
                slPhonePermission.isClickable = true
                //设置为拒绝权限时  设置按钮显示
                iv_phone_right.visibility = View.VISIBLE
                tv_phone.text = getString(R.string.permission_unable)

            }
        } else if (permission == Manifest.permission.READ_CALL_LOG) {
            if (isOpen) {
                //可接可拨
                //设置可接可拨时
                slCallRecordPermission.isClickable = false
                //设置可接可拨时 设置按钮隐藏
                iv_call_record_right.visibility = View.GONE
                tv_call_record.text = getString(R.string.permission_able)

            } else {
                //设置为拒绝权限时
                slCallRecordPermission.isClickable = true
                //设置为拒绝权限时  设置按钮显示
                iv_call_record_right.visibility = View.VISIBLE
                tv_call_record.text = getString(R.string.permission_unable)
            }
        }
    }

    // Below API 26 nothing is checked, and both rows keep whatever state the layout gives them.
    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //通话记录 单权限
            updateUI(
                Manifest.permission.READ_CALL_LOG,
                isOpen = ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_CALL_LOG
                ) == PackageManager.PERMISSION_GRANTED
            )
            //可接可拨多个权限
            //一开始将通话权限设置是同意的，有一个不同意就整体返回不同意
            var isCheckPermission = true
            //所有权限都判断为true，就是这些权限是同意的。这样电话权限在页面就是可以接打
            for (permission in PhoneInterceptHelper.phonePermissions) {
                // Because of &&, once one permission is denied the later checks are skipped. For
                // example, if two of three are granted, the result is false and the phone row
                // shows as refused.
                isCheckPermission = isCheckPermission && ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
                // The log runs on every pass and records only the permission name, not whether it
                // was granted.
                CMLog.createCustomLog()
                    .addIndex("permission", permission)
                    .commitLog("电话拦截必要权限开启情况")
            }
            updateUI(PHONE_PERMISSION, isCheckPermission)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for request code 100 first redraw the rows and then offer the role request if
        // the necessary permissions are now held.
        if (requestCode == 100) {
            checkPermission()
            // 当电话拨打权限都开启时，弹出拦截权限设置
            if (PhoneInterceptHelper.checkNecessaryPermission(this)) {
                PhoneInterceptHelper.requestRole(this)
            }
            // 有权限被拒绝且不再提示时，跳转系统设置
            grantResults.forEachIndexed { permissionIndex, permissionResult ->
                if (permissionResult != PackageManager.PERMISSION_GRANTED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        this, permissions[permissionIndex]
                    )
                ) {
                    // A denial with no rationale to show is treated as "don't ask again", so only
                    // system settings can grant it.
                    PhoneInterceptHelper.gotoSystemSettings(this)
                    // Returning after the first such denial opens the settings page once, even
                    // when several permissions were refused.
                    return
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checking on every resume makes the rows reflect changes made in system settings.
        checkPermission()
        //  如果从设置页返回，检查必须权限已开启则弹出设置拦截应用
        if (PhoneInterceptHelper.isFromSettingPage && PhoneInterceptHelper.checkNecessaryPermission(
                this
            )
        ) {
            // Clearing the flag before requestRole stops later resumes from opening the role
            // request again.
            PhoneInterceptHelper.isFromSettingPage = false
            // Any exception from requestRole is printed and the screen carries on.
            try {
                PhoneInterceptHelper.requestRole(this)
            } catch (ex: Exception) {
                println("Sdasdsd  $ex")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 10 is the result of the role request, and only RESULT_OK counts as success.
        if (requestCode == 10) {
            val isOpen = (resultCode == Activity.RESULT_OK).toString()
            CMLog.createCustomLog()
                .addIndex("isOpen", isOpen)
                .commitLog("示例应用作为系统电话拦截应用")
            //result_ok 是同意   result_cancel 是取消
            //成功后打开电话拦截权限设置
            if (resultCode == Activity.RESULT_OK) {
                // The flag is written before updateOpenPhoneInterceptUI runs because that method
                // reads it back from the store.
                CuKV.get("kv_db_phone_intercept").putBoolean("phone_intercept_is_open_key", true)
                updateOpenPhoneInterceptUI()

                //远程上报电话拦截成功开启
                SensorsCustomReport.setAntiharassmentDefaultapp(true)

                println("onactivityresult中的Intent实例：$data")

            } else {
                showOpenPhoneInterceptFailDialog()
            }
        }
    }

    /**
     * 电话拦截设置失败弹窗
     */
    private fun showOpenPhoneInterceptFailDialog() {
        // While the helper flag is true, each later failure shows only a toast instead of the
        // popup.
        if (PhoneInterceptHelper.hasShowPhoneInterceptFailDialogInSetting) {
            toastNormal(R.string.phone_intercept_open_fail)
            return
        }
        // The flag is set before the popup is shown, so a fast second failure also falls back to
        // the toast.
        PhoneInterceptHelper.hasShowPhoneInterceptFailDialogInSetting = true
        XPopup.Builder(this)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .enableDrag(false)
            .autoDismiss(false)
            .hasShadowBg(true)
            .asCustom(PhoneInterceptOpenFailPopupView(this) {
                PhoneInterceptHelper.requestRole(this@PhoneInterceptActivity)
            }).show()
    }

    /**
     * 刷新电话拦截开关状态
     */
    private fun updateOpenPhoneInterceptUI() {
        // Besides drawing the switch, this reports the state on every call, so both initData and a
        // successful role result send a report.
        val isOpen = CuKV.get("kv_db_phone_intercept").getBoolean(
            "phone_intercept_is_open_key",
            false
        )
        crvPhoneIntercept.switchIsChecked = isOpen
        //远程上报电话拦截开启状态
        SensorsCustomReport.antiharassmentOpen(isOpen)
    }

    override fun onDestroy() {
        // Only CALL_PHONE, READ_CALL_LOG and ANSWER_PHONE_CALLS are reported, not
        // READ_PHONE_STATE.
        val isPhoneable = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED
        val isCallRecord = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_CALL_LOG
        ) == PackageManager.PERMISSION_GRANTED
        val phoneAnswer = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ANSWER_PHONE_CALLS
        ) == PackageManager.PERMISSION_GRANTED
        SensorsCustomReport.antiharassmentClose(isPhoneable, isCallRecord, phoneAnswer)

        super.onDestroy()
    }

    companion object {

        /**
         * This is a local tag rather than a manifest permission string, so updateUI cannot mistake
         * it for READ_CALL_LOG.
         */
        private const val PHONE_PERMISSION = "PHONE_PERMISSION"
    }
}
