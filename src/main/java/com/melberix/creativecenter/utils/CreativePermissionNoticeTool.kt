/*
 * Puts an explanatory dialog in front of a runtime permission request, then requests the
 * permissions and reports the outcome through PermissionCallBack. Both check entry points let the
 * host's permissionNoticeCallBack on CreativeCenterUtils decide whether to proceed, or fall back
 * to showNoticePop when none is registered. Only a true result from that step runs
 * checkPermissionWithRxpermission, which turns the request outcome into a code: 1 granted, 2
 * denied, 3 denied with isNeedRationale set. The entry points route those codes to onAgree,
 * onDenyRequest or onDenyRequestAndDontShow. For code 3 a second dialog offers to open the app's
 * system settings page, and the type string picks the text of both dialogs.
 */
package com.melberix.creativecenter.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.melberix.creativecenter.CreativeCenterUtils
import com.melberix.creativecenter.R
import com.melberix.creativecenter.pop.CreateCustomDialogPopOne
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.enums.PopupAnimation
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

 object  CreativePermissionNoticeTool{
    /**
     * Receives the request outcome from the check methods, and the emitted code decides which
     * method is called; codes other than 1, 2 and 3 call none of them.
     */
    interface PermissionCallBack {
        fun onAgree()
        /**点击了取消 这里可能用户已勾选，不再询问，需要判断后 再取走setting权限  开通录音相机权限*/
        fun onDenyRequest()

        /**这里是点击了拒绝，Rxpermission如果只会提示一次，第二次就会变成不再提示*/
        fun onDenyRequestAndDontShow()
    }
    /**
     * 是否有相关权限
     */
    fun hasPermissions(context: Context, vararg perms: String): Boolean {
        // Before API 23 (M), permissions are granted at install time, so no runtime check is made
        // and the result is true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        // Stops at the first permission that is not granted and returns false. An empty perms list
        // skips the loop and returns true.
        for (perm in perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * * @param context
     *  @param permissionCallBack
     *  @param requestCode 请求码
     *  @param permissions 权限名
     *  第一步判断是否有权限
     *  @param type 申请的理由
     *  第二部 有权限回调成功，没有权限使用Rxpermission 申请
     *  第三部 申请第一次，提醒不再询问，回调onDenyRequest,再次回调onDenyRequest，且不询问点击赶回，通知即将跳转设置界面
     *  存在 onRequestPermission= null onAgree 和onDenyRequestAndDontShow 的情况
     *
     */
    fun checkPermissionWithDenyCallBack(
        context:FragmentActivity,
        requestCode: Int,
        permissions: Array<String>, type: String?,
        permissionCallBack: PermissionCallBack
    ) {
        // A registered host callback replaces the built-in notice dialog. It gets the type and
        // activity and must call onResult to continue the flow.
        if (CreativeCenterUtils.getInstance().permissionNoticeCallBack != null) {
            CreativeCenterUtils.getInstance().permissionNoticeCallBack.onRequestPermission(
                type, context, object : CreativeCenterUtils.PermissonNoticeResultHandler {
                    override fun onResult(handled: Boolean) {
                        if (handled) {
                            // The system request is made only after the notice is accepted. It
                            // subscribes on the io scheduler and observes on the main thread, so
                            // PermissionCallBack methods run on the main thread.
                            checkPermissionWithRxpermission(context, type,
                                *permissions)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Consumer<Int?> {
                                    @Throws(Exception::class)
                                    override fun accept(behavior: Int?) {
                                        // Code 1 leads to onAgree, 3 to onDenyRequestAndDontShow
                                        // and 2 to onDenyRequest. A null or -1 value calls
                                        // nothing.
                                        if (behavior != null && behavior == 1) {
                                            permissionCallBack.onAgree()
                                        } else if (behavior != null && behavior == 3) {
                                            permissionCallBack.onDenyRequestAndDontShow()
                                        }else if (behavior != null && behavior == 2) {
                                            permissionCallBack.onDenyRequest()
                                        }
                                    }
                                })

                        } else {//拒绝提示
                           // Declining the notice reports onDenyRequest straight away, and no
                           // system permission request is made.
                           permissionCallBack.onDenyRequest()

                        }

                    }
                })
        } else {
            showNoticePop(context, type, object : CreativeCenterUtils.PermissonNoticeResultHandler {
                override fun onResult(handled: Boolean) {
                    if (handled) {
                        checkPermissionWithRxpermission(context, type,
                            *permissions)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Consumer<Int?> {
                                @Throws(Exception::class)
                                override fun accept(behavior: Int?) {
                                    if (behavior != null && behavior == 1) {
                                        permissionCallBack.onAgree()
                                    } else if (behavior != null && behavior == 3) {
                                        permissionCallBack.onDenyRequestAndDontShow()
                                    }else if (behavior != null && behavior == 2) {
                                        permissionCallBack.onDenyRequest()
                                    }
                                }
                            })

                    } else {//拒绝提示
                        permissionCallBack.onDenyRequest()
                    }
                }
            })
        }

    }


    /**
     * * @param context
     *  @param permissionCallBack
     *  @param requestCode 请求码
     *  @param relCode 未使用
     *  @param permissions 权限名
     *  第一步判断是否有权限
     *  @param type 申请的理由
     *  第二部 有权限回调成功，没有权限使用Rxpermission 申请
     *  第三部 申请第一次，提醒不再询问，回调onDenyRequest,再次回调onDenyRequest，且不询问点击赶回，通知即将跳转设置界面
     *  存在 onRequestPermission= null onAgree 和onDenyRequestAndDontShow 的情况
     */
    fun checkPermissionInOrigin(
        context:FragmentActivity,
        requestCode: Int,
        relCode: String?,
        type: String?, permissions: Array<String>, permissionCallBack: PermissionCallBack
    ) {
        // This is the same flow as checkPermissionWithDenyCallBack except for the declined case.
        // When the handler reports false here, no PermissionCallBack method is invoked, so the
        // caller gets no notification that the user declined the notice.
        if (CreativeCenterUtils.getInstance().permissionNoticeCallBack != null) {
            CreativeCenterUtils.getInstance().permissionNoticeCallBack.onRequestPermission(
                type, context, object : CreativeCenterUtils.PermissonNoticeResultHandler {
                    override fun onResult(handled: Boolean) {
                        if (handled) {
                            checkPermissionWithRxpermission(
                                context, type,
                                *permissions
                            )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Consumer<Int?> {
                                    @Throws(Exception::class)
                                    override fun accept(behavior: Int?) {
                                        if (behavior != null && behavior == 1) {
                                            permissionCallBack.onAgree()
                                        } else if (behavior != null && behavior == 3) {
                                            permissionCallBack.onDenyRequestAndDontShow()
                                        }
                                        else if (behavior != null && behavior == 2) {
                                            permissionCallBack.onDenyRequest()
                                        }
                                    }
                                })

                        }

                    }
                })
        } else {

            // The built-in notice dialog is used when no host callback is registered. As above,
            // declining it invokes no callback.
            showNoticePop(context, type, object : CreativeCenterUtils.PermissonNoticeResultHandler {
                override fun onResult(handled: Boolean) {
                    if (handled) {
                        checkPermissionWithRxpermission(context, type,
                            *permissions)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Consumer<Int?> {
                                @Throws(Exception::class)
                                override fun accept(behavior: Int?) {
                                    if (behavior != null && behavior == 1) {
                                        permissionCallBack.onAgree()
                                    } else if (behavior != null && behavior == 3) {
                                        permissionCallBack.onDenyRequestAndDontShow()
                                    }else if (behavior != null && behavior == 2) {
                                        permissionCallBack.onDenyRequest()
                                    }
                                }
                            })

                    }
                }
            })
        }

    }
    /**
     * Returns:
     * 1 allow
     * 2 deny
     * 3 deny and ask not again
     * -1 invalid
     */
        fun checkPermissionWithRxpermission(
            context: FragmentActivity,
            type: String?, vararg permissions: String
        ): Observable<Int> {
            // The create block runs on the subscribing scheduler, which is io for both entry
            // points. If every permission is already held, it emits 1 and completes. Otherwise it
            // emits 0, posted to the UI thread, and the 0 triggers the actual request in flatMap.
            return Observable.create<Int> { emitter ->
                if (hasPermissions(context, *permissions)) {
                    //有权限
                    emitter.onNext(1)
                    // Completing after 1 ends the stream, so a caller that already holds the
                    // permissions receives exactly one code.
                    emitter.onComplete()
                } else {
                    //在主线程发射 0，随后申请权限
                    context.runOnUiThread { emitter.onNext(0) }
                }

            }.flatMap { fit ->
                if (fit == 1) {
                    //has Permission
                    Observable.just(1)
                } else if (fit == 0) {
                    // Each permissionState from rxPermissionList becomes one code. For example,
                    // isGranted=false with isNeedRationale=true shows the settings dialog and
                    // yields 3. isGranted=true yields 1 whatever isNeedRationale holds.
                    CreativeRxPermissionTools.rxPermissionList(context, *permissions).flatMap { permissionState ->
                        if (!permissionState.isGranted && permissionState.isNeedRationale) {
                            //ask not again
                            context.runOnUiThread { showGosettingPop(
                                context,
                                type
                            ) }
                        }
                        // The settings dialog is posted to the UI thread before the code is
                        // emitted. This means the dialog can appear alongside the
                        // onDenyRequestAndDontShow callback that the caller receives.
                        Observable.just(
                            if (permissionState.isGranted) {
                                //Allow
                                1
                            } else if (permissionState.isNeedRationale) {
                                //deny and ask not again
                                3
                            } else {
                                //deny Request
                                2
                            }
                        )
                    }
                } else {
                    // A -1 passes through unchanged, and any other value that is not 0 or 1 maps
                    // to 2 (deny).
                    if (fit == -1) {
                        //permission is invalid
                        Observable.just(-1)
                    } else {
                        //deny Request
                        Observable.just(2)
                    }
                }
            }
        }

     /**
      * Maps the request type to the body text of the notice dialog. A null or unrecognised type
      * falls back to the run-audio-work text.
      */
     fun getNoticeStrId(type: String?): Int {
         return when (type) {
             "CREATE_TYPE_RUN_AUDIO_WORK" ->
                R.string.creative_permission_noitce_run_audio_work
             "CREATE_TYPE_RECORD_MUSIC" ->
                R.string.creative_permission_noitce_record_music
            "CREATE_TYPE_OPEN_LOCAL_MUSICE" ->
                R.string.creative_permission_noitce_open_local_music
            "CREATE_TYPE_OPEN_XIANGCE" ->
                R.string.creative_permission_noitce_open_xiangce
            else -> R.string.creative_permission_noitce_run_audio_work
        }
    }


    /**
     * Shows the built-in permission notice. Its two buttons feed the same result handler that a
     * host permissionNoticeCallBack would otherwise receive.
     */
    fun showNoticePop(context: Context?, type: String?, resultHandler: CreativeCenterUtils.PermissonNoticeResultHandler) {
        // A null context throws immediately, before any dialog is built.
        if(context==null){
            throw NullPointerException()
        }
        // Each button dismisses the dialog before it reports. The cancel button reports false and
        // the allow button reports true, and the entry points branch on that value.
        val createPublishTypePop = CreateCustomDialogPopOne(context).contentStrId(getNoticeStrId(type))
        createPublishTypePop.leftBtnStr(context.resources.getString(R.string.creative_nemo_ide_library_access_cancel))
            .rightBtnStr(context.resources.getString(R.string.creative_nemo_ide_library_access_allow))
            .setLeftClickListener { view ->
                createPublishTypePop.dismiss()
                // Reports false, which checkPermissionWithDenyCallBack turns into onDenyRequest
                // and checkPermissionInOrigin ignores.
                resultHandler.onResult(false)
            }
            .setRightClickListener { view ->
                createPublishTypePop.dismiss()
                // Reports true, which starts the permission request through
                // checkPermissionWithRxpermission.
                resultHandler.onResult(true)
            }
        val xPopupBuilder = XPopup.Builder(context)
        // Back press and outside touch are both disabled, so the dialog closes only through a
        // button and the user's choice always reaches resultHandler.
        xPopupBuilder.dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
            .asCustom(createPublishTypePop)
            .show()
    }



    /**
     * Shown when a request comes back denied with isNeedRationale. Its text comes from
     * getGoSettingStrId, so audio types mention the recorder and the other types mention
     * read/write access.
     */
    fun showGosettingPop(context: FragmentActivity, type: String?) {
        // Only the right button gets a listener here. It opens the settings page first and then
        // dismisses the dialog.
        val createPublishTypePop = CreateCustomDialogPopOne(context).contentStrId(getGoSettingStrId(type))
        createPublishTypePop.leftBtnStr(context.getString(R.string.creative_nemo_cancel))
            .rightBtnStr(context.getString(R.string.creative_nemo_tosetting))
            .setRightClickListener { view ->
                goSetting(context)
                createPublishTypePop.dismiss()
            }
        val xPopupBuilder = XPopup.Builder(context)
        xPopupBuilder.dismissOnBackPressed(false).dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
            .asCustom(createPublishTypePop)
            .show()
    }

    @JvmStatic
    fun goSetting(fragmentActivity: FragmentActivity) {
        // The intent targets the system app-details settings action, with a package: URI built
        // from the application package name held by CreativeCenterUtils.
        val intent = Intent()
        try {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", CreativeCenterUtils.getInstance().getApplication().getPackageName(), null)
        }catch (localActivityNotFoundException:Exception){
            try{
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", CreativeCenterUtils.getInstance().getApplication().getPackageName(), null)
            }catch (localException:Exception){
               localActivityNotFoundException.printStackTrace()
            }

        }
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task rather than on top of
        // the calling activity's stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        fragmentActivity.startActivity(intent)
    }
   /**
    * Both audio types share the recorder text. The local-music and album types, along with any
    * null or unknown type, get the read/write text.
    */
   fun getGoSettingStrId(type: String?): Int {
        return when (type) {
            "CREATE_TYPE_RUN_AUDIO_WORK" ->
              R.string.creative_permission_go_setting_recorder
            "CREATE_TYPE_RECORD_MUSIC" ->
                 R.string.creative_permission_go_setting_recorder
            "CREATE_TYPE_OPEN_LOCAL_MUSICE" ->
                 R.string.creative_permission_go_setting_read_write
            "CREATE_TYPE_OPEN_XIANGCE" ->
                R.string.creative_permission_go_setting_read_write
            else -> R.string.creative_permission_go_setting_read_write
        }
    }
}
