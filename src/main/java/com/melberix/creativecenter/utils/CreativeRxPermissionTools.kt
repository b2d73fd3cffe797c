/*
 * Wraps RxPermissions so each request emits a PermissionState holding the grant result and whether
 * a rationale is needed. The list variant starts one request per permission and merges their
 * emissions.
 */
package com.melberix.creativecenter.utils

import android.annotation.SuppressLint
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.dranorel.creativecenter.bean.PermissionState
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable

object CreativeRxPermissionTools {
    /**
     * 权限模块
     * PermissionState：
     * name 权限名称
     * granted  通过与否
     */
    //对某一个权限申请
    fun rxPermission(activity: FragmentActivity, permission: String): Observable<PermissionState> {
        return rxPermission(activity, PermissionState(permission))
    }

    //对某一个权限申请
    @SuppressLint("CheckResult")
    fun rxPermission(activity: FragmentActivity, permission: PermissionState): Observable<PermissionState> {
        return RxPermissions(activity)
            .request(permission.name)
            .flatMap { aBoolean: Boolean ->
                permission.isGranted = aBoolean
                // When the permission is denied, isNeedRationale becomes the negation of
                // shouldShowRequestPermissionRationale, so a denial with no rationale to show sets
                // it true. A grant passes true on, leaving it false. The same PermissionState
                // instance is changed and emitted.
                if (!aBoolean) {
                    return@flatMap Observable.just(
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            permission.name
                        )
                    )
                }
                Observable.just(true)
            }
            .flatMap { aBoolean: Boolean ->
                permission.isNeedRationale = !aBoolean
                Observable.just(permission)
            }
    }

    //对多个权限逐一申请
    fun rxPermissionList(activity: FragmentActivity, vararg permissions: String): Observable<PermissionState> {
        // flatMap merges the per-permission results, so each permission yields its own
        // PermissionState.
        return Observable.fromArray(*permissions)
            .flatMap { rxPermission(activity, it) }
    }
}
