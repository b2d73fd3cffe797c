// Replacement (working) of RxPermissions' Permission (com.github.tbruyelle:rxpermissions, JitPack only, not served).
package com.tbruyelle.rxpermissions2

/** 一个权限的申请结果；合并结果的 name 用逗号连接 */
class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean,
) {
    internal constructor(permissions: List<Permission>) : this(
        permissions.joinToString(", ") { it.name },
        permissions.all { it.granted },
        permissions.any { !it.granted && it.shouldShowRequestPermissionRationale },
    )
}
