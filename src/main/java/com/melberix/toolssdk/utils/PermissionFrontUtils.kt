/*
 * Shows an explanation dialog before a runtime permission is requested and reports through a
 * callback whether the user agreed. showTips first checks that the Activity is still alive, then
 * getDialog picks one of three custom layouts by url, or falls back to a standard AlertDialog.
 * Each layout maps one of five permission type strings to icons and text, and wires its two
 * buttons to the callback with true or false. showTips wraps that callback so the dialog is
 * dismissed after the result is reported, and the dialog cannot be cancelled, so a button click is
 * the only way to close it.
 */
package com.melberix.toolssdk.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import com.melberix.toolssdk.R
import com.melberix.toolssdk.databinding.ToolsdkDialogPermissionFrontTipsBinding
import com.melberix.toolssdk.databinding.ToolsdkDialogPermissionFrontTipsKnBinding
import com.melberix.toolssdk.view.toast.ToastUtil

/**
 * A singleton with no mutable state. Every showTips call inflates and builds a new dialog.
 */
object PermissionFrontUtils {

    /**
     * Each when below matches these keys by string equality. Any other string leaves the icons at
     * their layout defaults and the text empty.
     */
    val PERMISSION_TYPE_IMAGES = "images"
    val PERMISSION_TYPE_RECORD = "record"
    val PERMISSION_TYPE_CAMERA = "camera"
    val PERMISSION_TYPE_BLUETOOTH = "bluetooth"
    val PERMISSION_TYPE_LOCATION = "location"

    /**
     * In the Roki layout both the icon and the tip are images, so no string text is set here.
     */
    private fun getRokiView(
        context: Context,
        permission: String,
        result: (Boolean) -> Unit
    ): ToolsdkDialogPermissionFrontTipsBinding {
        // Inflated with a null parent and attachToRoot false. The root stays detached until
        // getDialog passes it to setContentView.
        val binding = ToolsdkDialogPermissionFrontTipsBinding.inflate(
            LayoutInflater.from(context),null,
            false
        )

        // There is no else branch, so an unmatched permission keeps whatever the layout already
        // shows.
        when(permission){
            PERMISSION_TYPE_IMAGES -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_images)
                binding.tipsText.setImageResource(R.drawable.toolsdk_permission_front_tips_images2)
            }
            PERMISSION_TYPE_RECORD -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_record)
                binding.tipsText.setImageResource(R.drawable.toolsdk_permission_front_tips_record2)
            }
            PERMISSION_TYPE_CAMERA -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_camera)
                binding.tipsText.setImageResource(R.drawable.toolsdk_permission_front_tips_camera2)
            }
            PERMISSION_TYPE_BLUETOOTH -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_bluetooth)
                binding.tipsText.setImageResource(R.drawable.toolsdk_permission_front_tips_bluetooth2)
            }
            PERMISSION_TYPE_LOCATION -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_location)
                binding.tipsText.setImageResource(R.drawable.toolsdk_permission_front_tips_location2)
            }
        }

        // The button listeners only report the result and do not dismiss. Dismissing is left to
        // the wrapped callback from showTips.
        binding.sure.setOnClickListener {
            result.invoke(true)
        }

        binding.forbid.setOnClickListener {
            result.invoke(false)
            // Only a denied images request shows the toast, and it fires after the callback has
            // already run.
            if(permission == PERMISSION_TYPE_IMAGES){
                ToastUtil.showCenterShortToast(context,"权限未开启，部分功能可能无法使用", 0)
            }
        }
        return binding
    }

    /**
     * Uses the Kn binding with one icon per type, takes its text from getNewTips, and restyles
     * both buttons in code.
     */
    private fun getKnView(
        context: Context,
        permission: String,
        result: (Boolean) -> Unit
    ): ToolsdkDialogPermissionFrontTipsKnBinding {
        val binding = ToolsdkDialogPermissionFrontTipsKnBinding.inflate(
            LayoutInflater.from(context),null,
            false
        )

        when(permission){
            PERMISSION_TYPE_IMAGES -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_image_kn)
            }
            PERMISSION_TYPE_RECORD -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_record_kn)
            }
            PERMISSION_TYPE_CAMERA -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_camera_kn)
            }
            PERMISSION_TYPE_BLUETOOTH -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_ble_kn)
            }
            PERMISSION_TYPE_LOCATION -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_location_kn)
            }
        }

        // Button backgrounds and the forbid text color are set in code, which lets the Kn and Wood
        // variants share one binding layout.
        binding.forbid.setBackgroundResource(R.drawable.toolsdk_selector_permission_front_button_kn_forbid)
        binding.forbid.setTextColor(Color.parseColor("#808080"))
        binding.sure.setBackgroundResource(R.drawable.toolsdk_selector_permission_front_button_kn_sure)
        binding.tipsText.text = getNewTips(permission)
        binding.sure.setOnClickListener {
            result.invoke(true)
        }

        binding.forbid.setOnClickListener {
            result.invoke(false)
            if(permission == PERMISSION_TYPE_IMAGES){
                ToastUtil.showCenterShortToast(context,"权限未开启，部分功能可能无法使用", 0)
            }
        }
        return binding
    }

    /**
     * Same as getKnView except for the two button backgrounds and the forbid text color.
     */
    private fun getWoodView(
        context: Context,
        permission: String,
        result: (Boolean) -> Unit
    ): ToolsdkDialogPermissionFrontTipsKnBinding {
        val binding = ToolsdkDialogPermissionFrontTipsKnBinding.inflate(
            LayoutInflater.from(context),null,
            false
        )

        when(permission){
            PERMISSION_TYPE_IMAGES -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_image_kn)
            }
            PERMISSION_TYPE_RECORD -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_record_kn)
            }
            PERMISSION_TYPE_CAMERA -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_camera_kn)
            }
            PERMISSION_TYPE_BLUETOOTH -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_ble_kn)
            }
            PERMISSION_TYPE_LOCATION -> {
                binding.tipsIcon.setImageResource(R.drawable.toolsdk_permission_front_tips_location_kn)
            }
        }

        binding.forbid.setBackgroundResource(R.drawable.toolsdk_selector_permission_front_button_wood_forbid)
        binding.forbid.setTextColor(Color.parseColor("#7245FF"))
        binding.sure.setBackgroundResource(R.drawable.toolsdk_selector_permission_front_button_wood_sure)
        binding.tipsText.text = getNewTips(permission)
        binding.sure.setOnClickListener {
            result.invoke(true)
        }

        binding.forbid.setOnClickListener {
            result.invoke(false)
            if(permission == PERMISSION_TYPE_IMAGES){
                ToastUtil.showCenterShortToast(context,"权限未开启，部分功能可能无法使用", 0)
            }
        }
        return binding
    }

    /**
     * Returns the same wording as getTips, but with a newline where getTips has a comma, so the
     * custom layouts show it on two lines. Unknown types return an empty string.
     */
    private fun getNewTips(permission: String): String {
        return when(permission){
            PERMISSION_TYPE_IMAGES -> "需要开启相册权限\n才能上传/保存图片哦"
            PERMISSION_TYPE_RECORD -> "需要开启麦克风权限\n才能使用录音或语音识别功能哦"
            PERMISSION_TYPE_LOCATION -> "需要开启定位权限\n才能连接蓝牙哦"
            PERMISSION_TYPE_CAMERA -> "需要开启相机权限\n才能进行拍照哦"
            PERMISSION_TYPE_BLUETOOTH -> "需要开启蓝牙权限\n才能连接其他设备哦"
            else -> ""
        }
    }

    private fun getTips(permission: String): String {
        return when(permission){
            PERMISSION_TYPE_IMAGES -> "需要开启相册权限，才能上传/保存图片哦"
            PERMISSION_TYPE_RECORD -> "需要开启麦克风权限，才能使用录音或语音识别功能哦"
            PERMISSION_TYPE_LOCATION -> "需要开启定位权限，才能连接蓝牙哦"
            PERMISSION_TYPE_CAMERA -> "需要开启相机权限，才能进行拍照哦"
            PERMISSION_TYPE_BLUETOOTH -> "需要开启蓝牙权限，才能连接其他设备哦"
            else -> ""
        }
    }

    /**
     * The short name that goes into the system dialog title. For an unknown type the title is
     * built around an empty name.
     */
    private fun getTitle(permission: String): String {
        return when(permission){
            PERMISSION_TYPE_IMAGES -> "相册"
            PERMISSION_TYPE_RECORD -> "麦克风"
            PERMISSION_TYPE_LOCATION -> "定位"
            PERMISSION_TYPE_CAMERA -> "相机"
            PERMISSION_TYPE_BLUETOOTH -> "蓝牙"
            else -> ""
        }
    }

    /**
     * The public fallback dialog. Each button reports the result, shows the images toast when the
     * user refuses an images request, and then dismisses the dialog itself. When this dialog comes
     * through showTips, the wrapped callback also calls dismiss before the dialog's own dismiss
     * call.
     */
    fun getSystemDialog(
        context: Context,
        permission: String,
        result: (Boolean) -> Unit
    ):Dialog {
        val dialog = AlertDialog.Builder(context)
            .setMessage(getTips(permission))
            .setTitle("即将申请 ${getTitle(permission)} 权限")
            .setPositiveButton("同意") { dialog, which ->
                result.invoke(true)
                dialog.dismiss()
            }.setNegativeButton("拒绝") { dialog, which ->
                result.invoke(false)
                if(permission == PERMISSION_TYPE_IMAGES){
                    ToastUtil.showCenterShortToast(context,"权限未开启，部分功能可能无法使用", 0)
                }
                dialog.dismiss()
            }
            .create()
        return dialog
    }


    /**
     * Checks Roki, then Kn, then Wood, and the first match wins. The nullable url is passed
     * unchanged to each check.
     */
    private fun getDialog(
        context: Context,
        url: String?,
        permission: String,
        result: (Boolean) -> Unit
    ): Dialog{
        val rokiDialogView = if (CTEnvUrlUtils.isWorkRoki(url)) {
            getRokiView(context,permission,result)
        } else if (CTEnvUrlUtils.isWorkKn(url)){
            getKnView(context,permission,result)
        } else if (CTEnvUrlUtils.isWorkWood(url)){
            getWoodView(context,permission,result)
        } else {
            null
        }

        // A null result means none of the three checks matched, so the standard AlertDialog is
        // used instead.
        if(rokiDialogView == null) {
            return getSystemDialog(context,permission,result)
        }
        // Custom bindings are placed in a plain Dialog that uses the library's dialog style.
        val dialog = Dialog(context, R.style.toolsdk_TransparentAlertDialog)
        dialog.setContentView(rokiDialogView.root)

        return dialog
    }

    /**
     * The entry point. The result is delivered at most once per click and only after the dialog
     * has been shown.
     */
    fun showTips(
        context: Context,
        url: String?,
        permission: String,
        result: (Boolean) -> Unit
    ){

        // Logs the requested type under a fixed tag before any checks run.
        Log.d("front_permission","要请求的权限："+permission)

        // This exit happens before anything is built, so the callback is never invoked on this
        // path and the caller receives no result.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            ExtLog.dPermission("Activity已销毁，不显示权限弹窗")
            return
        }
        var dialog: Dialog? = null
        // Each request, a location one too, builds its own dialog with its context, url and
        // callback. The lambda reads dialog when a button is clicked, not now; by then dialog holds
        // the returned instance, so dismiss reaches the shown dialog.
        dialog = getDialog(context, url, permission) {
            result.invoke(it)
            dialog?.dismiss()
        }
        // Blocks the back key and outside touches, so the dialog can only end through a button and
        // the callback always fires.
        dialog.setCancelable(false)
        // Checked again for the Activity resolved from context, which covers a context that is not
        // itself an Activity.
        val activity = DialogUtils.getActivityFromContext(context)
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
            ExtLog.dPermission("Activity已销毁，不显示权限弹窗")
            return
        }
        // The dialog is never null at this point. The safe call only follows from the nullable var
        // declaration.
        dialog?.show()
    }

}
