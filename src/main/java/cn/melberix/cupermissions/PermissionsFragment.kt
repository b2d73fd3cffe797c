/*
 * A headless fragment that runs one permission request for its host activity, reports a single
 * Status to a callback, and then removes itself. The companion request() adds the fragment with a
 * random request code and the permission array stored in its arguments. onCreate registers three
 * result launchers. The first onResume opens settings pages for special permissions that are not
 * yet granted, or goes straight to the dangerous-permission phase. When a settings page returns,
 * onActivityResult starts that phase after a posted delay. That phase runs either one launch or
 * two launches in sequence, depending on which permissions are in the array. Every result handler
 * sorts the denied permissions into permanently denied and plain denied, invokes the callback, and
 * removes the fragment. Two flags make sure each phase starts only once.
 */
package cn.melberix.cupermissions

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Random
import kotlin.math.pow

/**
 *  1. 支持一次性申请多个危险权限
 *  2. 支持分两次申请
 *  3. 支持申请权限列表中同时存在普通权限、危险权限和特殊权限
 *  4. 支持回调申请结果的授权状态（已授予，已禁止 或 永久禁止）
 *  5. 支持回调危险权限中未被授予的权限列表
 *  6. 支持回调危险权限中永久被禁止的权限列表
 */
class PermissionsFragment : Fragment() {

    /**
     * Held only in memory, not in the arguments bundle; it is set by setListener and invoked by
     * whichever path finishes the request.
     */
    private var mCallback: ((status: Status) -> Unit)? = null
    /**
     * Set on the first onResume so that the special-permission pages are opened only once; later
     * resumes, such as returning from a settings page, only do tracking.
     */
    private var mSpecialRequest = false
    /**
     * Several settings pages can each return a result with the same request code; this flag lets
     * only the first one start the dangerous-permission phase.
     */
    private var mDangerousRequest = false
    /**
     * Single-pass launcher for the whole permission array, used when no split applies.
     */
    private var permissionsRegister : ActivityResultLauncher<Array<String>>?= null

    /**
     * Its handler either reports a denial from the first batch or launches the second batch.
     */
    private var onePermissionsRegister: ActivityResultLauncher<Array<String>>? = null //部分权限分两次申请时的第一次申请

    /**
     * Launchers must be registered before the fragment reaches STARTED, so this runs from
     * onCreate. If there is no activity or no arguments, it returns early and leaves every
     * launcher null, so the later launch?. calls do nothing.
     */
    private fun registerLauncher() {
        val activity = activity ?: return
        val arguments = arguments ?: return
        // Captured by the first-launch handler, which subtracts the first batch from it to get the
        // second batch.
        val permissions = arguments.getStringArray("REQUEST_PERMISSION")
        // 分两次申请时的第二次申请
        val twoPermissionRegister: ActivityResultLauncher<Array<String>> =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
                val deniedMap = results.filter {
                    // The grant state is read again through PermissionApi; the boolean the
                    // launcher returned is not used.
                    !PermissionApi.isGrantedPermission(activity, it.key)
                }
                val list = ArrayList(deniedMap.keys)
                var statusParcelable : Status?= null
                if (list.isNotEmpty()) {
                    // Groups the denied permissions under the key "PERMANENTDENIED" or "DENIED".
                    // For example, with CAMERA permanently denied and RECORD_AUDIO denied, the map
                    // becomes {PERMANENTDENIED:[CAMERA], DENIED:[RECORD_AUDIO]}.
                    val arrayMap: MutableMap<String, MutableList<String>> = LinkedHashMap()
                    for (permission in list) {
                        val key =
                            if (PermissionApi.isPermissionPermanentDenied(activity, permission)) {
                                // 被永久禁止的权限
                                "PERMANENTDENIED"
                            } else {
                                "DENIED"
                            }
                        // Gets the list for the key, or creates it on first use.
                        var arrayList: MutableList<String>? = arrayMap[key]
                        if (arrayList == null) {
                            arrayList = ArrayList()
                            arrayMap[key] = arrayList
                        }
                        arrayList.add(permission)
                    }
                    // PERMANENTDENIED wins when both keys are present. Its denied list is also
                    // filled in, and it gets null when there are no plain denials.
                    if (arrayMap["PERMANENTDENIED"] != null) {
                        statusParcelable = Status.PERMANENTDENIED
                        statusParcelable.setPermanentDeniedPermissions(
                            arrayMap["PERMANENTDENIED"]?.toTypedArray()
                        )
                        statusParcelable.setDeniedPermissions(
                            arrayMap["DENIED"]?.toTypedArray()
                        )
                    } else if (arrayMap["DENIED"] != null) {
                        statusParcelable = Status.DENIED
                        statusParcelable
                            .setDeniedPermissions(arrayMap["DENIED"]?.toTypedArray())
                    }

                } else {
                    // An empty list means every permission in the results is granted now.
                    statusParcelable = Status.GRANT
                }
                // With a non-empty list, each permission gets one of the two keys, so one of the
                // branches above always sets a status.
                if (statusParcelable != null) {
                    mCallback?.invoke(statusParcelable)
                }
                // Removing the fragment after the callback ends its life for this request.
                removeFragment()
            }

        onePermissionsRegister =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
                //过滤掉第一次已经申请的权限，剩下的留给第二次申请
                val newPermissions = permissions?.toMutableList()
                results.keys.forEach { str ->
                    newPermissions?.remove(str)
                }
                val deniedMap = results.filter {
                    !PermissionApi.isGrantedPermission(activity, it.key)
                }
                val list = ArrayList(deniedMap.keys)
                // If anything in the first batch is denied, the result is reported now and the
                // second batch is never launched.
                if (list.isNotEmpty()) {
                    var statusParcelable : Status?= null
                    val arrayMap: MutableMap<String, MutableList<String>> = LinkedHashMap()
                    for (permission in list) {
                        val key =
                            if (PermissionApi.isPermissionPermanentDenied(activity, permission)) {
                                // 被永久禁止的权限
                                "PERMANENTDENIED"
                            } else {
                                "DENIED"
                            }
                        var arrayList: MutableList<String>? = arrayMap[key]
                        if (arrayList == null) {
                            arrayList = ArrayList()
                            arrayMap[key] = arrayList
                        }
                        arrayList.add(permission)
                    }
                    if (arrayMap["PERMANENTDENIED"] != null) {
                        statusParcelable = Status.PERMANENTDENIED
                        statusParcelable.setPermanentDeniedPermissions(
                            arrayMap["PERMANENTDENIED"]?.toTypedArray()
                        )
                        statusParcelable.setDeniedPermissions(
                            arrayMap["DENIED"]?.toTypedArray()
                        )
                    } else if (arrayMap["DENIED"] != null) {
                        statusParcelable = Status.DENIED
                        statusParcelable
                            .setDeniedPermissions(arrayMap["DENIED"]?.toTypedArray())
                    }
                    if (statusParcelable != null) {
                        mCallback?.invoke(statusParcelable)
                    }
                    removeFragment()
                    return@registerForActivityResult
                }
                // 第一次全部授权后，延迟发起第二次申请
                val delay = if (AndroidVersion.isAndroid13()) 150L else 0L
                PermissionUtils.postDelayed({
                    twoPermissionRegister.launch(newPermissions?.toTypedArray())
                }, delay)
            }

        // Handles the single-pass request, using the same classification as the second-batch
        // handler.
        permissionsRegister =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
                val deniedMap = results.filter {
                    !PermissionApi.isGrantedPermission(activity, it.key)
                }
                val list = ArrayList(deniedMap.keys)
                var statusParcelable : Status?= null
                if (list.isNotEmpty()) {
                    val arrayMap: MutableMap<String, MutableList<String>> = LinkedHashMap()
                    for (permission in list) {
                        val key =
                            if (PermissionApi.isPermissionPermanentDenied(activity, permission)) {
                                // 被永久禁止的权限
                                "PERMANENTDENIED"
                            } else {
                                "DENIED"
                            }
                        var arrayList: MutableList<String>? = arrayMap[key]
                        if (arrayList == null) {
                            arrayList = ArrayList()
                            arrayMap[key] = arrayList
                        }
                        arrayList.add(permission)
                    }
                    if (arrayMap["PERMANENTDENIED"] != null) {
                        statusParcelable = Status.PERMANENTDENIED
                        statusParcelable.setPermanentDeniedPermissions(
                            arrayMap["PERMANENTDENIED"]?.toTypedArray()
                        )
                        statusParcelable.setDeniedPermissions(
                            arrayMap["DENIED"]?.toTypedArray()
                        )
                    } else if (arrayMap["DENIED"] != null) {
                        statusParcelable = Status.DENIED
                        statusParcelable
                            .setDeniedPermissions(arrayMap["DENIED"]?.toTypedArray())
                    }

                } else {
                    statusParcelable = Status.GRANT
                }
                if (statusParcelable != null) {
                    mCallback?.invoke(statusParcelable)
                }
                removeFragment()
            }
    }

    /**
     * Must be set before any result arrives; request() calls it right after creating the fragment.
     */
    fun setListener(listener :((status: Status) -> Unit)?){
        mCallback = listener
    }

    /**
     * 请求一些特殊权限
     */
    private fun requestSpecialPermission() {
        val activity = activity ?: return
        val arguments = arguments ?: return
        val permissions = requireArguments().getStringArray("REQUEST_PERMISSION") ?: return
        var isRequestSpecial = false
        // Each special permission that qualifies gets its own settings page, and every page uses
        // the same request code. That is why onActivityResult can be called several times.
        permissions.forEach {
            // 如果这个权限是特殊权限并且还没有授予过，则需要动态申请
            // 安卓 11 以下版本不跳转申请 MANAGE_EXTERNAL_STORAGE
            if (PermissionApi.isSpecialPermission(it) && !PermissionApi.isGrantedPermission(
                    activity,
                    it
                ) && (AndroidVersion.isAndroid11() || it != "android.permission.MANAGE_EXTERNAL_STORAGE")
            ) {
                // When no intent is available, return@forEach skips only this permission, and it
                // does not count as launched.
                val intent = PermissionUtils.getSmartPermissionIntent(activity, arrayOf(it)) ?: return@forEach
                // 跳转到特殊权限申请页面
                StartActivityManager.startActivityForResult(this, intent, arguments.getInt("REQUEST_CODE"))
                isRequestSpecial = true
            }
        }
        // When any page was opened, the dangerous phase waits for onActivityResult.
        if (isRequestSpecial) {
            return
        }
        requestDangerousPermission()
    }

    private fun requestDangerousPermission() {
        val activity = activity ?: return
        val requestList =
            requireArguments().getStringArray("REQUEST_PERMISSION") ?: return
        //如果是安卓 6 以下版本 则直接返回授权结果
        if (!AndroidVersion.isAndroid6()) {
            val deniedList: MutableList<String> = ArrayList()
            for (permission in requestList) {
                if (!PermissionApi.isGrantedPermission(activity, permission)) {
                    deniedList.add(permission)
                }
            }
            if (deniedList.isEmpty()) {
                mCallback?.invoke(Status.GRANT)
            } else {
                mCallback?.invoke(Status.DENIED.apply {
                    setDeniedPermissions(deniedList.toTypedArray())
                })
            }
            removeFragment()
            return
        }

        //安卓13上包含后台身体传感器权限时，分两次申请
        if (AndroidVersion.isAndroid13() && requestList.size >= 2 && PermissionUtils.containsPermission(
                requestList,
                "android.permission.BODY_SENSORS_BACKGROUND"
            )
        ) {
            val list: MutableList<String> = ArrayList()
            list.addAll(requestList)
            list.remove("android.permission.BODY_SENSORS_BACKGROUND")
            // The second argument is the first batch, meaning everything except the split-off
            // permission.
            splitTwiceRequestPermission(requestList, list.toTypedArray())
        } else if (AndroidVersion.isAndroid10() && requestList.size >= 2 && PermissionUtils.containsPermission(
                requestList,
                "android.permission.ACCESS_BACKGROUND_LOCATION"
            )
        ) {
            // 包含后台定位权限时，先申请其他权限，再申请后台定位权限
            val list: MutableList<String> = ArrayList()
            list.addAll(requestList)
            list.remove("android.permission.ACCESS_BACKGROUND_LOCATION")
            splitTwiceRequestPermission(requestList, list.toTypedArray())
        } else if (AndroidVersion.isAndroid10() && PermissionUtils.containsPermission(
                requestList,
                "android.permission.ACCESS_MEDIA_LOCATION"
            ) && PermissionUtils.containsPermission(requestList, "android.permission.READ_EXTERNAL_STORAGE")
        ) {//文件读取权限和媒体位置信息权限分开申请
            val list: MutableList<String> = ArrayList()
            list.addAll(requestList)
            list.remove("android.permission.ACCESS_MEDIA_LOCATION")
            splitTwiceRequestPermission(requestList, list.toTypedArray())
        } else {
            // Does nothing if registerLauncher returned early and left the launcher null.
            permissionsRegister?.launch(requestList)
        }
    }

    private fun splitTwiceRequestPermission(requestStr: Array<String>, rStr: Array<String>) {
        val list: MutableList<String> = ArrayList()
        list.addAll(requestStr)
        for (str in rStr) list.remove(str)
        // Only the first batch is launched here; the first-launch handler recomputes the rest from
        // the argument array.
        onePermissionsRegister?.launch(rStr)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launchers have to exist before onResume starts the request.
        registerLauncher()
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        if (mSpecialRequest) {
            FragmentTrackHelper.trackFragmentResume(this)
            return
        }
        // Set before requesting, so the resume that follows a return from a settings page does not
        // open the pages again.
        mSpecialRequest = true
        requestSpecialPermission()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (activity == null) {
            return
        }
        val arguments = arguments ?: return
        // Ignores results that carry a request code other than this fragment's own code.
        if (requestCode != arguments.getInt("REQUEST_CODE")) {
            return
        }
        val permissions =
            arguments.getStringArray("REQUEST_PERMISSION") ?: return
        if (permissions.isEmpty()) {
            return
        }
        // Several settings pages each return a result; only the first one goes on to the
        // dangerous permissions.
        if (mDangerousRequest) {
            return
        }
        mDangerousRequest = true
        // 延迟判断授权状态后再申请危险权限
        PermissionUtils.postActivityResult(permissions) {
            if (!isAdded) {
                return@postActivityResult
            }
            requestDangerousPermission()

        }
    }

    private fun removeFragment() {
        try {
            // 使用 commitAllowingStateLoss 避免在状态保存后提交时抛出异常
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        } catch (e: Exception) {
            // 移除失败时忽略
        }
    }

    /**
     * These lifecycle overrides only forward events to FragmentTrackHelper and do not affect the
     * permission flow.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object {
        val TAG: String = PermissionsFragment::class.java.simpleName
        /**
         * The code-drawing loop retries while the drawn code is in this list.
         */
        private val REQUEST_CODE_ARRAY: MutableList<Int> = ArrayList()
        fun request(
            fragmentManager: FragmentManager,
            function: ((status: Status) -> Unit)?,
            permissions: Array<String>
        ) {
            val fragment = PermissionsFragment()
            var requestCode: Int
            do {
                // 2^8 gives codes from 0 to 255, which fits the 16-bit limit on fragment request
                // codes.
                requestCode = Random().nextInt(2.0.pow(8.0).toInt())
            } while (REQUEST_CODE_ARRAY.contains(requestCode))
            val bundle = Bundle()
            // The code and the permissions travel in the arguments, where both phases and
            // onActivityResult read them.
            bundle.putInt("REQUEST_CODE", requestCode)
            bundle.putStringArray("REQUEST_PERMISSION", permissions)
            fragment.arguments = bundle
            fragment.setListener(function)
            // 使用 commitAllowingStateLoss 避免在状态保存后提交时抛出异常
            fragmentManager.beginTransaction().add(fragment, TAG)
                .commitAllowingStateLoss()
        }
    }
}
