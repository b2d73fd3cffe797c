/*
 * Shows a full-screen permission prompt with three fixed rows (microphone/camera, device info,
 * notifications) and optional extra rows built from PermissionBean entries. Tapping a row's check
 * image edits the shared requestPermissions list or the static notification flag, and agreeEnable
 * keeps the agree button in step with the fixed rows. The owner attaches a callback with
 * listenClick before the user taps. Agree, disagree or the go-to-settings buttons then report a
 * Boolean plus the current permission list. Chainable setters return this so calls can be strung
 * together before the popup is shown.
 */
package com.melberix.lunar.dialog.pop

import android.Manifest
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat

import com.melberix.lunarb2c.R
import com.melberix.lunar.componentbase.tools.addClickScale
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunar.util.buildImagePermissions
import com.melberix.lunar.util.drawable
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.view.FontTextView
import com.lxj.xpopup.impl.FullScreenPopupView
import kotlinx.android.synthetic.main.dialog_request_permission.view.*
import kotlin.math.min

/**
 * requestPermissions is edited in place by the check toggles, so the caller's own list sees every
 * add and remove.
 */
class RequestPermissionPop(context: Context, val requestPermissions: ArrayList<String>, val permission: List<PermissionBean>?, val checkable: Boolean) : FullScreenPopupView(context) {
    /**
     * Counts the extra bean rows that are currently checked; it starts at one per bound row and is
     * used only to pick the agree button's background.
     */
    private var checkedCount = 0
    /**
     * Added or removed as a pair by the microphone/camera toggle.
     */
    val micAndCarmer = listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    /**
     * Fine location plus whatever buildImagePermissions returns; this is the set the device-info
     * toggle adds and removes.
     */
    val deviceInfos = mutableListOf<String>().apply {
        add(Manifest.permission.ACCESS_FINE_LOCATION)
        addAll(buildImagePermissions())
    }

    companion object {
        /**
         * Static and shared by every instance. It turns true when the notification row is shown
         * and follows that row's check afterwards.
         */
        @JvmStatic
        var needGetNotificationPermission = false

        fun addMicPermissionBean() = PermissionBean(R.drawable.ic_permission_mic, R.string.permission_mic, R.string.live_mic_permission_tip)

        fun addCamPermissionBean() = PermissionBean(R.drawable.ic_permission_cam, R.string.permission_cam, R.string.live_cam_permission_tip)
    }

    /**
     * Holds a callback taking List; Kotlin function parameters are contravariant, so it can be
     * stored where ArrayList is expected.
     */
    private var mCallback: ((Boolean, ArrayList<String>, List<PermissionBean>?) -> Unit)? = null

    fun listenClick(callback: (Boolean, List<String>, List<PermissionBean>?) -> Unit): RequestPermissionPop {
        mCallback = callback
        return this
    }


    override fun getImplLayoutId(): Int = R.layout.dialog_request_permission
    /**
     * Resource ids for one extra row's icon, title and description.
     */
    data class PermissionBean(@DrawableRes val icon: Int, @StringRes val title: Int, @StringRes val content: Int)

    override fun initPopupContent() {
        super.initPopupContent()
        /**
         * The microphone row is shown and pre-selected if either CAMERA or RECORD_AUDIO is
         * requested.
         */
        if (!requestPermissions.contains(Manifest.permission.CAMERA) && !requestPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
            findViewById<RelativeLayout>(R.id.item_permission_mic).visibility = View.GONE
            permission_check.isSelected = false
        } else {
            findViewById<RelativeLayout>(R.id.item_permission_mic).visibility = View.VISIBLE
            permission_check.isSelected = true
        }
        /**
         * The device row appears if any one of these five permissions is requested.
         */
        if (!requestPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !requestPermissions.contains("android.permission.READ_MEDIA_IMAGES") && !requestPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && !requestPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) && !requestPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            findViewById<RelativeLayout>(R.id.item_permission_device_info).visibility = View.GONE
            permission_check2.isSelected = false
        } else {
            findViewById<RelativeLayout>(R.id.item_permission_device_info).visibility = View.VISIBLE
            permission_check2.isSelected = true
        }
        /**
         * The notification row is shown only when notifications are off, and only then is the
         * static flag raised.
         */
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            findViewById<RelativeLayout>(R.id.item_permission_notification).visibility = View.GONE
            permission_check3.isSelected = false
        } else {
            needGetNotificationPermission = true
            findViewById<RelativeLayout>(R.id.item_permission_notification).visibility = View.VISIBLE
            permission_check3.isSelected = true
        }
        /**
         * Disagree reports false before dismissing; agree below dismisses first, then reports
         * true.
         */
        val negative = dialog.findViewById<View>(R.id.b_disagree)
        negative.addClickScale(.95f, 150)
        negative.setOnClickListener {
            mCallback?.invoke(false, requestPermissions, permission)
            dialog.dismiss()
        }
        val positive = dialog.findViewById<View>(R.id.b_agree)
        positive.addClickScale(.95f, 150)
        positive.setOnClickListener {
            dialog.dismiss()
            mCallback?.invoke(true, requestPermissions, permission)
        }
        permission_check.setOnClickListener {
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                permission_check.setImageResource(R.drawable.ic_check)
                // ArrayList allows duplicates, so re-checking appends both entries again.
                // removeAll then drops every copy, so unchecking clears them fully.
                requestPermissions.addAll(micAndCarmer)
            } else {
                permission_check.setImageResource(R.drawable.ic_uncheck)
                requestPermissions.removeAll(micAndCarmer)
            }
            agreeEnable()
        }
        permission_check2.setOnClickListener {
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                permission_check2.setImageResource(R.drawable.ic_check)
                requestPermissions.addAll(deviceInfos)
            } else {
                permission_check2.setImageResource(R.drawable.ic_uncheck)
                requestPermissions.removeAll(deviceInfos)
            }
            agreeEnable()
        }
        /**
         * This toggle changes only the static flag, never requestPermissions.
         */
        permission_check3.setOnClickListener {
            it.isSelected = !it.isSelected
            needGetNotificationPermission = it.isSelected
            if (it.isSelected) {
                permission_check3.setImageResource(R.drawable.ic_check)
            } else {
                permission_check3.setImageResource(R.drawable.ic_uncheck)
            }
            agreeEnable()
        }

        /**
         * With checkable false the three fixed checks keep the selection set above.
         */
        if (!checkable) {
            permission_check.isClickable = false
            permission_check2.isClickable = false
            permission_check3.isClickable = false
        }

        permission?.forEach {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_permission_request, ll_permission_list, false)
            itemView?.let { view ->
                bindView(view, it, checkable)
                // The insert index is capped at 3. Once the list holds three children, each new
                // row goes in at index 3, ahead of rows added earlier, so later beans show first
                // there.
                ll_permission_list.addView(view, min(ll_permission_list.childCount, 3))
            }
        }
    }

    /**
     * Only the three fixed checks decide enablement; checkedCount from the extra rows plays no
     * part.
     */
    fun agreeEnable() {
        if (permission_check3.isSelected || permission_check2.isSelected || permission_check.isSelected) {
            b_agree.isEnabled = true
            b_agree.background = context.getDrawable(R.drawable._bg_7245ff_corner_8)
        } else {
            b_agree.isEnabled = false
            b_agree.background = context.getDrawable(R.drawable._bg_c9c9dc_corner_8)
        }
    }

    fun setTitle(@StringRes res: Int, size: Float): RequestPermissionPop {
        tv_permission_title.setText(res)
        tv_permission_title.textSize = size
        return this
    }

    /**
     * For each checkable row, the count is raised once here, matching the row starting out
     * selected.
     */
    fun bindView(itemView: View?, permission: PermissionBean, checkable: Boolean) {
        itemView?.findViewById<ImageView>(R.id.permission_icon)?.setImageResource(permission.icon)
        itemView?.findViewById<TextView>(R.id.permission_title)?.setText(permission.title)
        itemView?.findViewById<TextView>(R.id.permission_content)?.setText(permission.content)
        if (checkable) {
            checkedCount++
            itemView?.findViewById<ImageView>(R.id.permission_check)?.click {
                it.isSelected = !it.isSelected
                if (it.isSelected) {
                    checkedCount++
                    (it as ImageView).setImageResource(R.drawable.ic_check)
                } else {
                    checkedCount--
                    (it as ImageView).setImageResource(R.drawable.ic_uncheck)
                }
                // Only the background changes here; isEnabled is left as agreeEnable last set it.
                b_agree.background = drawable(if (checkedCount == 0) R.drawable._bg_c9c9dc_corner_8 else R.drawable._bg_7245ff_corner_8)
            }?.isSelected = true
        }
    }

    /**
     * Swaps the agree button for a cancel/settings pair. Both report false, and go_settings opens
     * the system settings after dismissing.
     */
    fun initGoSettingBtn(): RequestPermissionPop {
        b_agree.visibility = View.GONE
        confirm_container.visibility = View.VISIBLE
        confirm_cancel.addClickScale().click {
            mCallback?.invoke(false, requestPermissions, permission)
            dismiss()
        }
        go_settings.addClickScale().click {
            mCallback?.invoke(false, requestPermissions, permission)
            dismiss()
            PermissionUtils.simpleSetting(context)
        }
        return this
    }

}
