/*
 * Message with a microphone permission flag that defaults to false when omitted.
 */
package com.melberix.lunar.livemodule.data

data class IMMicrophonePermissionMsg(
    var canUse:Boolean = false
):IMHandlerMsg
