/*
 * Message with a nullable list of user ids and a nullable invite flag.
 */
package com.melberix.lunar.livemodule.data

data class IMInviteInteractionMsg(
    var userIdList:List<String>?=null,
    var isInvite:Boolean?=null
):IMHandlerMsg
