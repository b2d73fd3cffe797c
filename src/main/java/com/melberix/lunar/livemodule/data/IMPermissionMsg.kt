package com.melberix.lunar.livemodule.data

/**
 * 教室开启的权限信息
 */
data class IMPermissionMsg(
    var isOpenMicPermission:Boolean = false,
    var isOpenCameraPermission:Boolean = false,
    var isOpenAlbumPermission:Boolean = false
):IMHandlerMsg
