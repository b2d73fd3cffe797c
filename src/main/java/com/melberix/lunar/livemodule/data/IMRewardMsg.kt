/*
 * Message holding a nullable Int reward type, null unless given at construction.
 */
package com.melberix.lunar.livemodule.data

data class IMRewardMsg(
    var rewardType:Int ?= null
):IMHandlerMsg
