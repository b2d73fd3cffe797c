/*
 * Message pairing a nullable stream id with a canUse flag defaulting to false.
 */
package com.melberix.lunar.livemodule.data

data class IMScreenSharePermissionMsg(
    var streamId:String?=null,
    var canUse:Boolean = false
):IMHandlerMsg
