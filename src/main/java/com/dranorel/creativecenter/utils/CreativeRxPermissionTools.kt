/*
 * Wraps RxPermissions so that each runtime permission request yields a PermissionState recording
 * whether it was granted and whether the system will still show a rationale after a refusal. The
 * String overload builds a fresh state and reuses rxPermission(PermissionState), and
 * rxPermissionList sends one request per permission and merges the results.
 */
package com.dranorel.creativecenter.utils

import android.annotation.SuppressLint
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.dranorel.creativecenter.bean.PermissionState
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object CreativeRxPermissionTools {

    /**
     * 获取单个权限
     *
     * @param activity   activity
     * @param permission 单个权限名称
     * @return Observable<PermissionState>
     */
    fun rxPermission(activity: FragmentActivity, permission: String): Observable<PermissionState> {
        val permissionState = PermissionState(permission)
        return rxPermission(activity, permissionState)
    }


    /**
     * 获取单个权限
     *
     * @param activity 当前上下文
     * @param permission   单个权限实体类
     * @return Observable<PermissionState>
     */
    @SuppressLint("CheckResult")
    fun rxPermission(activity: FragmentActivity, permission: PermissionState): Observable<PermissionState> {
        // The passed state is changed in place and then emitted. Granted gives isGranted true and
        // isNeedRationale false. A refusal while shouldShowRequestPermissionRationale is true
        // gives false and false. A refusal while it is false gives false and true, which callers
        // treat as don't-ask-again.
        return RxPermissions(activity)
                .request(permission.name)
                .flatMap(Function<Boolean, ObservableSource<Boolean>> { permissionGranted ->
                    permission.isGranted = permissionGranted
                    if (!permissionGranted) {
                        //没有授予权限
                        return@Function Observable.just(ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.name))
                    }
                    Observable.just(true)
                })
                .flatMap(Function<Boolean, ObservableSource<PermissionState>> { aBoolean ->
                    permission.isNeedRationale = !aBoolean
                    Observable.just(permission)
                })
    }


    /**
     * 获取多个权限
     *
     * @param activity   activity
     * @param permissions 多个权限名称
     * @return Observable<PermissionState>
     */
    fun rxPermissionList(activity: FragmentActivity, vararg permissions: String): Observable<PermissionState> {
        // flatMap emits one PermissionState per name as each request finishes, so the order can
        // differ from the array's; an empty array completes without emitting.
        return Observable.fromArray(*permissions).flatMap(Function<String, Observable<PermissionState>> { s -> rxPermission(activity, s) })
    }
}
