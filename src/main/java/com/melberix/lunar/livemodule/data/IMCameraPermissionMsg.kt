package com.melberix.lunar.livemodule.data

/**
 * Defaults to false, so a message built without arguments reports no camera permission.
 */
data class IMCameraPermissionMsg(
    var canUse: Boolean = false         //状态 false 无权限 true 有权限
) : IMHandlerMsg
