/*
 * Message holding one nullable editing flag, left null when not supplied.
 */
package com.melberix.lunar.livemodule.data

data class IMEditStatusMsg(
    var isEditing:Boolean?=null
):IMHandlerMsg
