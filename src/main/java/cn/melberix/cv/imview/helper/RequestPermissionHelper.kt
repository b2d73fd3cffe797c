/*
 * Pass-through to RequestPermissionHelperV2. The default explanation and settings title are looked
 * up from the same permission array, and a null grantCheck is replaced by Status.isGrant().
 * customGoSetting and callback pass through unchanged, and the result of the V2 call is returned
 * as is.
 */
package cn.melberix.cv.imview.helper

import android.content.Context
import cn.melberix.cupermissions.Status
import com.melberix.lunar.util.RequestPermissionHelperV2

/**
 * IM 内的权限申请，由应用的 [RequestPermissionHelperV2] 完成（先弹说明再申请，拒绝时去设置）；传 null 的说明文案、设置页标题和
 * 授权判断用它的默认值
 */
object RequestPermissionHelper {

    fun requestPermission(
        context: Context,
        permissions: Array<String>,
        title: String,
        content: String?,
        setTitle: String?,
        grantCheck: ((Status) -> Boolean)?,
        customGoSetting: (Status) -> Boolean,
        callback: ((Boolean) -> Unit)?,
    ) = RequestPermissionHelperV2.requestPermission(
        context, permissions, title,
        content ?: RequestPermissionHelperV2.getPermissionContent(permissions),
        setTitle ?: RequestPermissionHelperV2.getSetTitle(permissions),
        grantCheck ?: { it.isGrant() },
        customGoSetting, callback
    )
}
