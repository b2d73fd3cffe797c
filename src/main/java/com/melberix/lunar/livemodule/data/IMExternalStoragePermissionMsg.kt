/*
 * Message with a storage permission flag that defaults to false when omitted.
 */
package com.melberix.lunar.livemodule.data

data class IMExternalStoragePermissionMsg(
    var canUse:Boolean = false
):IMHandlerMsg
