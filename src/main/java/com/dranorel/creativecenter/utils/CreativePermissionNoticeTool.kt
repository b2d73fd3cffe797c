/*
 * Gates a feature behind Android runtime permissions in two stages. First a notice is shown,
 * either by a handler registered on RobotCreativeCenterUtils or by a built-in bottom popup, and
 * the permissions are checked and requested only after the user accepts it.
 * checkPermissionWithDenyCallBack and checkPermissionInOrigin drive that flow and hand the
 * acceptance to checkPermissionWithRxpermission, then turn its codes 1, 2 and 3 into
 * PermissionCallBack calls. The request itself goes through CreativeRxPermissionTools, and a
 * refusal the system will no longer ask about also opens a popup that leads to the app's settings
 * page.
 */
package com.dranorel.creativecenter.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.dranorel.creativecenter.R
import com.dranorel.creativecenter.RobotCreativeCenterUtils
import com.dranorel.creativecenter.RobotCreativeCenterUtils.PermissonNoticeResultHandler
import com.dranorel.creativecenter.pop.CreateCustomDialogPopOne
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.enums.PopupAnimation
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

object CreativePermissionNoticeTool {

    /**
     * Returns true below API 23, where permissions are granted at install time, and also for an
     * empty list; otherwise it returns false at the first permission that is not granted.
     */
    fun hasPermissions(context: Context, vararg perms: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        } else {
            for (perm in perms) {
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * A notice handler registered on the RobotCreativeCenterUtils instance takes precedence over
     * the built-in popup. Declining the notice reports onDenyRequest without requesting anything.
     * Accepting it maps each emitted code: 1 to onAgree, 2 to onDenyRequest and 3 to
     * onDenyRequestAndDontShow, and any other value reaches no callback.
     */
    fun checkPermissionWithDenyCallBack(context: FragmentActivity, requestCode: Int, permissions: Array<String>, s: String?, permissionCallBack: PermissionCallBack) {
        if (RobotCreativeCenterUtils.getInstance().permissionNoticeCallBack != null) {
            RobotCreativeCenterUtils.getInstance().permissionNoticeCallBack.onRequestPermission(s, context, PermissonNoticeResultHandler { aBoolean ->
                if (aBoolean) {
                    // subscribeOn(io) runs the hasPermissions check off the main thread, and
                    // observeOn delivers every code back to the main thread before a callback
                    // runs.
                    checkPermissionWithRxpermission(context, s, *permissions).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Int> { integer ->
                        if (integer != null && integer == 1) {
                            //权限已经全部允许了,直接跳过去
                            permissionCallBack.onAgree()
                        } else if (integer != null && integer == 2) {
                            permissionCallBack.onDenyRequest()
                        } else if (integer != null && integer == 3) {
                            //拒绝了，不再询问模式
                            permissionCallBack.onDenyRequestAndDontShow()
                        }
                    })
                } else {
                    permissionCallBack.onDenyRequest()
                }
            })
        } else {
            showNoticePop(
                context, s,
                PermissonNoticeResultHandler { aBoolean ->
                    if (aBoolean) {
                        checkPermissionWithRxpermission(context, s, *permissions).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { integer ->
                            if (integer != null && integer == 1) {
                                //权限已经全部允许了,直接跳过去
                                permissionCallBack.onAgree()
                            } else if (integer != null && integer == 2) {
                                permissionCallBack.onDenyRequest()
                            } else if (integer != null && integer == 3) {
                                //拒绝了，不再询问模式
                                permissionCallBack.onDenyRequestAndDontShow()
                            }
                        })
                    } else {
                        permissionCallBack.onDenyRequest()
                    }
                })
        }
    }
        /**
         * 要检测权限的界面入口
         *
         * @param context         上下文
         * @param s               权限提示类型
         * @param permissions     传入要检测的权限列表
         * @param permissionCallBack 权限结果回调
         */
         fun checkPermissionInOrigin(context: FragmentActivity, requestCode: Int, requestDataString: String?, s: String?, permissions: Array<String>, permissionCallBack: PermissionCallBack) {
            // Same flow as checkPermissionWithDenyCallBack, except that declining the notice
            // triggers no PermissionCallBack method, so the caller gets no result in that case.
            if (RobotCreativeCenterUtils.getInstance().permissionNoticeCallBack != null) {
                RobotCreativeCenterUtils.getInstance().permissionNoticeCallBack.onRequestPermission(s, context, PermissonNoticeResultHandler { t ->
                    if (t) {
                        checkPermissionWithRxpermission(context, s, *permissions).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { integer ->
                            if (integer != null && integer == 1) {
                                //权限已经全部允许了,直接跳过去
                                permissionCallBack.onAgree()
                            } else if (integer != null && integer == 2) {
                                permissionCallBack.onDenyRequest()
                            } else if (integer != null && integer == 3) {
                                //拒绝了，不再询问模式
                                permissionCallBack.onDenyRequestAndDontShow()
                            }
                        }
                    }
                })
            } else {
                showNoticePop(context, s,
                        PermissonNoticeResultHandler { t -> if (t) {
                            checkPermissionWithRxpermission(context, s, *permissions).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { integer ->
                                if (integer != null && integer == 1) {
                                    //权限已经全部允许了,直接跳过去
                                    permissionCallBack.onAgree()
                                } else if (integer != null && integer == 2) {
                                    permissionCallBack.onDenyRequest()
                                } else if (integer != null && integer == 3) {
                                    //拒绝了，不再询问模式
                                    permissionCallBack.onDenyRequestAndDontShow()
                                }
                            }
                        } })
            }
        }

    /**
     * 检测权限回调 1表示已拥有权限  2表示被拒绝  3表示被拒绝且不再询问
     * 有多个权限且未全部获得时，逐个申请并分别回调
     */
         fun checkPermissionWithRxpermission(context: FragmentActivity, s: String?, vararg permissions: String): Observable<Int> {

            //获取权限
            return Observable.create(ObservableOnSubscribe<Int> { e ->
                //获得权限回调
                if (hasPermissions(context, *permissions)) {
                    //已经拥有了权限
                    e.onNext(1)
                    // If every permission is already granted, a single 1 covers the whole set and
                    // the stream ends, so the caller gets one onAgree.
                    e.onComplete()
                } else {
                    //没有权限，进行权限的申请
                    context.runOnUiThread {
                        // Because 0 is emitted from runOnUiThread, the flatMap below, which starts
                        // the RxPermissions request, runs on the activity's UI thread and not on
                        // the io thread chosen by subscribeOn.
                        e.onNext(0)
                    }
                }
            }).flatMap(Function<Int, ObservableSource<Int>> { integer ->
                when (integer) {
                    1 ->

                        //已经全部获取了权限
                        Observable.just(1)
                    // All listed permissions are requested, including ones already granted, and
                    // each one yields its own code. For example, with two permissions where the
                    // first is granted and the second is refused with don't-ask-again, a 1 and a 3
                    // are emitted, so onAgree and onDenyRequestAndDontShow both run.
                    0 -> return@Function CreativeRxPermissionTools.rxPermissionList(context, *permissions).flatMap<Int> { permissionState ->
                        //权限回调
                        if (!permissionState.isGranted && permissionState.isNeedRationale) {
                            //没有获取权限，并且点了不再提示
                            context.runOnUiThread { showGosettingPop(context, s) }
                        }
                        // Granted gives 1. A refusal with isNeedRationale set, which is the same
                        // case that posts the settings popup above, gives 3. Any other refusal
                        // gives 2.
                        Observable.just(if (permissionState.isGranted) 1 else if (permissionState.isNeedRationale) 3 else 2)
                    }
                    -1 ->

                        //授权过程异常，比如参数错误
                        Observable.just(-1)
                    else ->

                        // 用户点击拒绝
                        Observable.just(2)
                }
            })
        }

    @StringRes
    fun getNoticeStrId(s: String?): Int {
        // Keys are matched exactly. Null and every other key, including
        // CREATE_TYPE_RUN_AUDIO_WORK, keep this default.
        var creativePermissionNoitceStrId = R.string.creative_permission_noitce_run_audio_work//默认是运行音频作品的提示STRID
        when (s) {
            "CREATE_TYPE_OPEN_LOCAL_MUSICE" -> creativePermissionNoitceStrId = R.string.creative_permission_noitce_open_local_music
            "CREATE_TYPE_OPEN_XIANGCE" -> creativePermissionNoitceStrId = R.string.creative_permission_noitce_open_xiangce
            "CREATE_TYPE_RECORD_MUSIC" -> creativePermissionNoitceStrId = R.string.creative_permission_noitce_record_music
        }
        return creativePermissionNoitceStrId
    }
    
    
    fun showNoticePop(context: Context?, s: String?, resultHandler: PermissonNoticeResultHandler) {
        // context must not be null: the !! throws NullPointerException before anything is shown.
        var creativeCustomDialogPopOne = CreateCustomDialogPopOne(context!!).contentStrId(getNoticeStrId(s))
        creativeCustomDialogPopOne.leftBtnStr(context.getResources().getString(R.string.creative_nemo_ide_library_access_cancel))
                .rightBtnStr(context.getResources().getString(R.string.creative_nemo_ide_library_access_allow))
                .setLeftClickListener {
                    // Each button dismisses the popup first and then reports, with false for the
                    // left button and true for the right.
                    creativeCustomDialogPopOne.dismiss()
                    resultHandler.onResult(false)
                }.setRightClickListener {
                    creativeCustomDialogPopOne.dismiss()
                    resultHandler.onResult(true)
                }
        // Back press and outside taps are disabled, so the user has to pick one of the two buttons
        // to close the notice.
        XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(creativeCustomDialogPopOne).show()

    }

    fun showGosettingPop(context: FragmentActivity, s: String?) {
        // The text is chosen by getGoSettingStrId, so recording keys explain the recorder
        // permission.
        var creativeCustomDialogPopOne = CreateCustomDialogPopOne(context).contentStrId(getGoSettingStrId(s))
        creativeCustomDialogPopOne.leftBtnStr(context.getString(R.string.creative_nemo_cancel))
                .rightBtnStr(context.getString(R.string.creative_nemo_tosetting))
                .setRightClickListener {
                    // Only the right button gets a listener here: it opens the app's settings page
                    // and then dismisses the popup.
                    goSetting(context)
                    creativeCustomDialogPopOne.dismiss()
                }
        XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom).asCustom(creativeCustomDialogPopOne).show()
    }

    @JvmStatic
    fun goSetting(fragmentActivity: FragmentActivity) {
        val intent = Intent()
        try {
            // This action string opens the platform's application details screen. The package name
            // comes from the application held by RobotCreativeCenterUtils, not from
            // fragmentActivity.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", RobotCreativeCenterUtils.getInstance().application.packageName, null)
        } catch (localException: Exception) {
            try {
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", RobotCreativeCenterUtils.getInstance().application.packageName, null)
            } catch (ex: Exception) {
                localException.printStackTrace()
            }
        }
        // NEW_TASK starts the settings screen in its own task, separate from the current
        // activity's back stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        fragmentActivity.startActivity(intent)
    }

    @StringRes
    fun getGoSettingStrId(s: String?): Int {
        // CREATE_TYPE_RECORD_MUSIC and CREATE_TYPE_RUN_AUDIO_WORK get the recorder text; null and
        // every other key get the read/write text.
        when (s) {
            "CREATE_TYPE_RECORD_MUSIC", "CREATE_TYPE_RUN_AUDIO_WORK" -> return R.string.creative_permission_go_setting_recorder
            else -> return R.string.creative_permission_go_setting_read_write
        }
    }


    /**
     * When several permissions are requested, more than one of these methods can be called for a
     * single check, once for each code emitted.
     */
    interface PermissionCallBack {
        fun onAgree()
        //拒绝了
        fun onDenyRequest()
        //拒绝了，并且选择了不再询问
        fun onDenyRequestAndDontShow()
    }
}
