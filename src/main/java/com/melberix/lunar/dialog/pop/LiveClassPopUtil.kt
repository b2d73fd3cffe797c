/*
 * Shows two blocking popups for live classes: a camera and microphone permission prompt, and a
 * reminder that a live class has begun. Each popup is built with XPopup and cannot be closed by
 * back press, outside taps or auto-dismiss, so only its own buttons end it. The permission check
 * returns at once whether both permissions are held, and it opens the prompt only when something
 * is missing. The reminder keeps a weak reference to its popup in this shared object, so a later
 * call can close the earlier one before showing a new one.
 */
package com.melberix.lunar.dialog.pop

import android.Manifest
import android.app.Activity
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.activity.course.CourseDetailActivityV2
import com.melberix.lunar.bean.course.LiveCourseBeginBean
import com.melberix.lunar.componentbase.log.MLog
import com.melberix.lunar.coursemodule.data.CourseDownloadRelativeBean
import com.melberix.lunar.coursemodule.data.CourseMode
import com.melberix.lunar.dialog.pop.view.LiveClassBeginPop
import com.melberix.lunar.util.ActivityUtils
import com.melberix.lunar.util.PermissionUtils
import com.melberix.lunar.util.ToastUtil
import com.melberix.lunarb2c.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import pub.devrel.easypermissions.EasyPermissions
import java.lang.ref.WeakReference

object LiveClassPopUtil {
    /**
     * Holds the last reminder popup weakly, so this singleton does not keep the popup, or its
     * activity, from being collected.
     */
    private var popupView: WeakReference<BasePopupView>? = null
    /**
     * 检查直播权限弹窗
     * @param ctx Activity
     * @param hasReject Boolean 是否已拒绝
     * @param callBack 点击弹窗按钮后的回调
     * @return Boolean 是否已有权限
     */
    fun checkLivePermissionDialog(
        ctx: Activity,
        hasReject: Boolean,
        callBack: ((granted: Boolean) -> Unit)? = null
    ): Boolean {
        // Index i in this array pairs with index i in livePermissionBeans, so the loop below can
        // map each missing permission to its prompt entry.
        val livePermissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        val livePermissionBeans = arrayOf(
            RequestPermissionPop.addCamPermissionBean(),
            RequestPermissionPop.addMicPermissionBean()
        )
        //需要申请的权限队列
        val requestPermissions = arrayListOf<RequestPermissionPop.PermissionBean>().apply {
            // Only missing permissions get an entry. With camera granted and microphone not, the
            // list holds just the microphone bean and the prompt lists one item.
            livePermissions.forEachIndexed { index, s ->
                if (!PermissionUtils.hasPermission(ctx, s))
                    add(livePermissionBeans[index])
            }
        }
        MLog.d("checkLivePermissionDialog", "hasReject = $hasReject permission size = ${requestPermissions.size}")
        if (requestPermissions.isNotEmpty()) {
            val bottomPopup = RequestPermissionPop(ctx, arrayListOf(), requestPermissions, false)
            XPopup.Builder(ctx)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .autoDismiss(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(
                    bottomPopup.listenClick { btnResId, checkBoxChecked, requestPermissionList ->
                        if (btnResId) requestPermissionList?.let {
                            if (it.isNotEmpty()) {
                                // Asks for both live permissions under request code 101, whichever
                                // of them were missing. The result arrives in the activity's
                                // permission callbacks, not here.
                                EasyPermissions.requestPermissions(
                                    ctx,
                                    "需要权限，请同意授权",
                                    101,
                                    *livePermissions
                                )
                            }
                        }
                        callBack?.invoke(btnResId)
                    }
                ).show()
            // The title and the settings button are set in a posted task, so they run after show()
            // has begun attaching the popup's views. After a refusal, the prompt uses the second
            // title and adds a go-to-settings button.
            bottomPopup.post {
                bottomPopup.setTitle(if (hasReject) R.string.live_request_permission_title_again else R.string.live_request_permission_title, 18f)
                if (hasReject) bottomPopup.initGoSettingBtn()
            }
        }
        // True only when both permissions were already held, in which case no popup is shown.
        return requestPermissions.isEmpty()
    }

    fun showLiveClassBeginDialog(liveCourseBeginBean: LiveCourseBeginBean) {
        MLog.d("MainActivityV2", "show live course tip dialog =====")
        // Closes an earlier reminder that is still visible, so two never stack.
        if (popupView?.get()?.isShow == true) {//避免重复弹窗
            popupView?.get()?.dismiss()
        }
        val topActivity = ActivityUtils.get().topActivity
        // In a live-mode lesson the reminder is dropped, and only a debug toast is shown.
        if (topActivity is NewCourseStepActivity && topActivity.isLiveMode()){//直播中不再弹出开课提醒
            MLog.w("MainActivityV2", "user in live cancel live tip dialog")
            ToastUtil.toastDebug("仅测试环境提示:直播中，取消直播开课提醒")
            return
        }
        val popupView = XPopup.Builder(topActivity)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .autoDismiss(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(
                LiveClassBeginPop(
                    topActivity,
                    liveCourseBeginBean.attendeeList,
                    liveCourseBeginBean.courseStatus == 3,
                    block = {
                        val bean = CourseDownloadRelativeBean().apply {
                            this.courseId = liveCourseBeginBean.courseId
                            this.courseName = liveCourseBeginBean.courseName
                            this.classType = 1
                            this.mode = CourseMode.TYPE_NORMAL
                            // Null package and term ids fall back to 0. Class type 1 and normal
                            // mode are fixed for every launch from this reminder.
                            this.packageId = liveCourseBeginBean.packageId?:0
                            this.termId = liveCourseBeginBean.termId?:0
                        }
                        CourseDetailActivityV2.launch(
                            topActivity,
                            topActivity.localClassName,
                            bean
                        )
                        if (topActivity is CourseDetailActivityV2){
                            MLog.w("MainActivityV2", "user in CourseDetailActivityV2 cancel live tip dialog")
                            // When the reminder was shown over a course detail screen, that screen
                            // is finished so the newly launched detail screen replaces it instead
                            // of stacking on it.
                            topActivity.finish()
                        }
                    }
                )
            ).apply {
                // Saved before show() so the next call can find and dismiss this popup.
                this@LiveClassPopUtil.popupView = WeakReference(this)
            }
        popupView?.show()
    }
}
