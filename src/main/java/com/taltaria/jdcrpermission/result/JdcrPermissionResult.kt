package com.taltaria.jdcrpermission.result

data class JdcrPermissionResult(
    /** If all permissions that were requested are now granted */
    @JvmField val allGranted: Boolean,
    /** The permissions currently granted */
    @JvmField val granted: List<String>,
    /** The permissions currently denied */
    @JvmField val denied: List<String>,
    /** The permissions currently denied and blocked forever */
    @JvmField val foreverDenied: List<String>
)
