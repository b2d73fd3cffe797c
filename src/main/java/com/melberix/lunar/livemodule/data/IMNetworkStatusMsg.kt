/*
 * Message whose networkType Int has no default, so every construction must pass it.
 */
package com.melberix.lunar.livemodule.data

data class IMNetworkStatusMsg(
    var networkType:Int
):IMHandlerMsg
