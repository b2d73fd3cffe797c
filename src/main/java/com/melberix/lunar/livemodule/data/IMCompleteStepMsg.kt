/*
 * Message carrying a nullable step id, screenshot URL and BcmProtocol, all null by default.
 */
package com.melberix.lunar.livemodule.data

data class IMCompleteStepMsg(
    var stepId: String?=null,
    var screenShotUrl: String?=null,
    var bcmProtocol: BcmProtocol?=null
):IMHandlerMsg
