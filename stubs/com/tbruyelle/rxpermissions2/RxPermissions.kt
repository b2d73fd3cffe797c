// Replacement (working) of RxPermissions (com.github.tbruyelle:rxpermissions, JitPack only, not served):
// asks through the platform's runtime permission request from a headless fragment, answers as Observables.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.AsyncSubject

class RxPermissions(activity: FragmentActivity) {
    /** Added on the first request: a screen may make its RxPermissions while its fragments are being added (BaseFragment2). */
    private val fragment: RxPermissionsFragment by lazy {
        activity.supportFragmentManager.run {
            findFragmentByTag(TAG) as? RxPermissionsFragment
                ?: RxPermissionsFragment().also { beginTransaction().add(it, TAG).commitNow() }
        }
    }

    /** 订阅时申请；全部授予时发出 true，否则 false */
    fun request(vararg permissions: String): Observable<Boolean> =
        requestEach(*permissions).toList().map { list -> list.all { it.granted } }.toObservable()

    /** 订阅时申请；每个权限发出一个结果 */
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.defer { fragment.request(arrayOf(*permissions)) }

    /** 订阅时申请；所有权限合并成一个结果 */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        requestEach(*permissions).toList().map { Permission(it) }.toObservable()

    internal class RxPermissionsFragment : Fragment() {
        private val pending = HashMap<String, AsyncSubject<Permission>>()

        fun request(permissions: Array<String>): Observable<Permission> {
            val toRequest = ArrayList<String>()
            val results = permissions.map { name ->
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    requireContext().checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED
                ) {
                    Observable.just(Permission(name, true, false))
                } else {
                    pending.getOrPut(name) { AsyncSubject.create<Permission>().also { toRequest.add(name) } }
                }
            }
            @Suppress("DEPRECATION")
            if (toRequest.isNotEmpty()) requestPermissions(toRequest.toTypedArray(), REQUEST_CODE)
            return Observable.concat(results)
        }

        @Deprecated("platform callback")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            permissions.forEachIndexed { i, name ->
                val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
                pending.remove(name)?.run {
                    onNext(Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name)))
                    onComplete()
                }
            }
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
